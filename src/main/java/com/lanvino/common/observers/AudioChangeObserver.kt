/*
 * Each onChange reads the voice-call stream volume and pushes it into a PublishSubject;
 * subscribers see only values that arrive after they subscribe.
 */
package com.lanvino.common.observers

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Watches system settings and emits the call volume each time it has changed. */
class AudioChangeObserver(context: Context, handler: Handler) : ContentObserver(handler) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val volumes = PublishSubject.create<Int>()

    /**
     * Repeats are dropped, so a settings change that leaves the volume as it was, e.g. 5 then 5,
     * emits once.
     */
    val audioChangeObservable: Observable<Int> = volumes.distinctUntilChanged()

    override fun onChange(selfChange: Boolean) {
        volumes.onNext(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL))
    }
}
