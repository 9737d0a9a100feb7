/*
 * Backs ESetting with one SharedPreferences file, using each constant's name as its key. Every
 * getter falls back to the constant's default while nothing readable is stored. set writes the
 * value according to the constant's type, applies the edit and then notifies. notifyChanged tells
 * each live observer only the changed settings it watches, and afterwards republishes the store
 * through SettingsObservable, which the constructor also does once.
 */
package com.lanvino.common.controller.settings.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application's settings store. Booleans, numbers and strings are kept as such in
 * SharedPreferences; lists and objects are kept as serialized, Base64-encoded values. A setting
 * that was never set reads as its ESetting default. Observers attached with attachWeakObserver are
 * told about changes to the settings they watch, and SettingsObservable emits this store after
 * every change.
 */
public class Settings implements ISettings<ESetting> {
    private static final String PREFS_NAME = "settings";

    private final SharedPreferences mPrefs;
    /**
     * Kept in attach order; WeakReference keys compare by identity, so attaching the same observer
     * twice makes two entries and it is told twice.
     */
    private final Map<WeakReference<ISettingsObserver>, Set<ESetting>> mObservers = new LinkedHashMap<>();

    public Settings(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SettingsObservable.publish(this);
    }

    @Override
    public boolean getBool(ESetting setting) {
        // contains picks between the stored value and the enum default; for example,
        // NotificationsMissedCallEnabled, never set, reads true rather than getBoolean's false.
        return mPrefs.contains(setting.name()) ? mPrefs.getBoolean(setting.name(), false) : (Boolean) defaultOf(setting, false);
    }

    @Override
    public int getInt(ESetting setting) {
        return mPrefs.contains(setting.name()) ? mPrefs.getInt(setting.name(), 0) : ((Number) defaultOf(setting, 0)).intValue();
    }

    @Override
    public long getLong(ESetting setting) {
        return mPrefs.contains(setting.name()) ? mPrefs.getLong(setting.name(), 0L) : ((Number) defaultOf(setting, 0L)).longValue();
    }

    @Override
    public String getStr(ESetting setting) {
        return mPrefs.contains(setting.name()) ? mPrefs.getString(setting.name(), "") : (String) defaultOf(setting, "");
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(ESetting setting, Class<T> itemClass) {
        // A missing key, or a string that fails to decode, gives null, which is not a List, so the
        // default is read instead.
        Object stored = decode(mPrefs.getString(setting.name(), null));
        List<T> list = new ArrayList<>();
        for (Object item : stored instanceof List ? (List<?>) stored : (List<?>) defaultOf(setting, Collections.emptyList())) {
            // Each call builds a new list; an item of another class throws ClassCastException.
            list.add(itemClass.cast(item));
        }
        return list;
    }

    @Override
    public <T> T getObject(ESetting setting, Class<T> objectClass) {
        Object stored = decode(mPrefs.getString(setting.name(), null));
        return objectClass.cast(stored != null ? stored : setting.getDefaultValue());
    }

    @Override
    public void set(ESetting setting, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        switch (setting.getType()) {
            case Bool:
                editor.putBoolean(setting.name(), (Boolean) value);
                break;
            case Int:
                editor.putInt(setting.name(), ((Number) value).intValue());
                break;
            case Long:
                editor.putLong(setting.name(), ((Number) value).longValue());
                break;
            case Str:
                editor.putString(setting.name(), (String) value);
                break;
            case List:
                // Copying into an ArrayList, which is Serializable, lets any List be stored; its
                // items must still serialize, or encode throws IllegalArgumentException.
                editor.putString(setting.name(), encode(new ArrayList<>((List<?>) value)));
                break;
            default:
                // A null object stores no encoded string, so the next getObject reads the default
                // again.
                editor.putString(setting.name(), value == null ? null : encode(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getter called right after set sees the new value.
        editor.apply();
        notifyChanged(EnumSet.of(setting));
    }

    /**
     * Watches the given settings. Only a weak reference is kept, so the observer goes away with
     * its owner.
     */
    public synchronized void attachWeakObserver(ISettingsObserver observer, Set<ESetting> settings) {
        // The watched set is copied, so later changes to the caller's set are ignored;
        // EnumSet.copyOf throws on an empty set that is not an EnumSet.
        mObservers.put(new WeakReference<>(observer), EnumSet.copyOf(settings));
    }

    public synchronized void detachObserver(ISettingsObserver observer) {
        // Also drops entries whose observer has been collected.
        mObservers.keySet().removeIf(ref -> ref.get() == null || ref.get() == observer);
    }

    private void notifyChanged(Set<ESetting> changed) {
        List<Map.Entry<ISettingsObserver, Set<ESetting>>> toNotify = new ArrayList<>();
        // Matches are gathered under the lock and called after it is released, so an observer may
        // attach or detach from inside its callback without changing the map mid-iteration.
        synchronized (this) {
            Iterator<Map.Entry<WeakReference<ISettingsObserver>, Set<ESetting>>> it = mObservers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<WeakReference<ISettingsObserver>, Set<ESetting>> entry = it.next();
                ISettingsObserver observer = entry.getKey().get();
                if (observer == null) {
                    it.remove();
                    continue;
                }
                Set<ESetting> watched = new HashSet<>(entry.getValue());
                // For example, an observer watching Sms and VerboseLogging is told only Sms when
                // Sms alone changes; an observer with no overlap is skipped.
                watched.retainAll(changed);
                if (!watched.isEmpty()) {
                    toNotify.add(new java.util.AbstractMap.SimpleEntry<>(observer, watched));
                }
            }
        }
        for (Map.Entry<ISettingsObserver, Set<ESetting>> entry : toNotify) {
            entry.getKey().onSettingsChanged(entry.getValue());
        }
        // Published after the observers have run, so subscribers see the store once per set call.
        SettingsObservable.publish(this);
    }

    private static Object defaultOf(ESetting setting, Object fallback) {
        return setting.getDefaultValue() != null ? setting.getDefaultValue() : fallback;
    }

    private static String encode(Object value) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject((Serializable) value);
            out.flush();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot store " + value, e);
        }
    }

    private static Object decode(String stored) {
        if (stored == null) {
            return null;
        }
        // Any read or class failure gives null, so a stored value that no longer decodes reads as
        // its default.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
