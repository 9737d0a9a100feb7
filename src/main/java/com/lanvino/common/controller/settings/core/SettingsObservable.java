/*
 * Keeps the latest published store in a BehaviorSubject, so a subscriber gets it at once and then
 * again on each republish after a change; publish is package-private, so only this package emits.
 */
package com.lanvino.common.controller.settings.core;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Emits the settings store once it exists and again after every change.
 */
public final class SettingsObservable {
    private static final BehaviorSubject<ISettingsReader<ESetting>> sSubject = BehaviorSubject.create();

    private SettingsObservable() {
    }

    public static Observable<ISettingsReader<ESetting>> getObservable() {
        return sSubject;
    }

    static void publish(ISettingsReader<ESetting> settings) {
        sSubject.onNext(settings);
    }
}
