package com.lanvino.common.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import java.util.EnumMap;
import java.util.Map;

/** Shared steps of posting the app's notifications, and the ids of the ones posted, by kind. */
public final class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    private static final Map<NotificationParams.ENotificationType, Integer> sActive =
            new EnumMap<>(NotificationParams.ENotificationType.class);

    private NotificationHelper() {
    }

    /** Blinks the device light in the brand colour: one second on, three off. */
    public static void setLightsOn(NotificationCompat.Builder builder, Settings settings, Context context) {
        builder.setLights(Color.parseColor(settings.getStr(ESetting.ColorBrandDefault)), 1000, 3000);
    }

    public static void postNotification(int id, Notification notification, NotificationManagerCompat manager) {
        try {
            manager.notify(id, notification);
        } catch (SecurityException e) {
            // Without the notification permission there is nothing to show.
            Log.w(TAG, "postNotification: not allowed to post " + id);
        }
    }

    public static synchronized void addToActiveMap(NotificationParams.ENotificationType type, int id) {
        sActive.put(type, id);
    }
}
