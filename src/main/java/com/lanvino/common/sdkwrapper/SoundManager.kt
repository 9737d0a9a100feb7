package com.lanvino.common.sdkwrapper

import com.counterpath.sdk.SipAudioDevices
import com.counterpath.sdk.pb.Audio
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The SDK's audio devices: the output devices, the output in use and its changes. */
class SoundManager(private val devices: SipAudioDevices = SipAudioDevices()) {

    init {
        devices.setOutputChangeListener { role -> outputChanges.onNext(role) }
    }

    val audioDevices: List<Audio.AudioDeviceInfo>?
        get() = devices.outputDevices

    /** Routes the call sound to the devices of the SDK role (0 default, 1 headset or built-in, 2 speaker, 4 bluetooth). */
    fun setAudioOutputRole(role: Int) {
        devices.setOutputRole(role)
    }

    companion object {
        private val outputChanges = PublishSubject.create<Int>()

        /** Emits the new output role each time the SDK reports an output change. */
        @JvmStatic
        val audioOutputChangeObservable: Observable<Int> = outputChanges.hide()
    }
}
