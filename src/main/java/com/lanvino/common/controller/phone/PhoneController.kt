package com.lanvino.common.controller.phone

import android.content.Context
import android.media.AudioManager
import com.lanvino.common.sdkwrapper.SipStackManager
import java.lang.ref.WeakReference

/** Call audio: microphone and speaker mute, and the output the call sound goes to. */
class PhoneController(context: Context, private val sipStackManager: SipStackManager) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** Told when the microphone or the speaker is muted or unmuted. */
    interface IPhoneCtrlObserver {
        fun onAudioMuteChanged()
    }

    class PhoneCtrlObservable {
        private val observers = mutableListOf<WeakReference<IPhoneCtrlObserver>>()

        @Synchronized
        fun attachWeakObserver(observer: IPhoneCtrlObserver) {
            observers.add(WeakReference(observer))
        }

        fun notifyAudioMuteChanged() {
            val alive = synchronized(this) {
                observers.removeAll { it.get() == null }
                observers.mapNotNull { it.get() }
            }
            alive.forEach { it.onAudioMuteChanged() }
        }
    }

    val observable = PhoneCtrlObservable()

    private var audioOutput = EPhoneAudioOutput.eDefault

    val phoneAudioOutput: EPhoneAudioOutput
        get() = audioOutput

    /** Routes the call sound: the loudspeaker through Android, and the SDK's device of that role. */
    fun setPhoneAudioOutput(output: EPhoneAudioOutput) {
        audioOutput = output
        audioManager.isSpeakerphoneOn = output == EPhoneAudioOutput.eSpeakerPhone
        if (output == EPhoneAudioOutput.eBluetooth) audioManager.startBluetoothSco() else audioManager.stopBluetoothSco()
        sipStackManager.soundManager.setAudioOutputRole(output.role)
    }

    fun setDefaultAudioOutput() {
        setPhoneAudioOutput(EPhoneAudioOutput.eDefault)
    }

    val isMicrophoneMuted: Boolean
        get() = audioManager.isMicrophoneMute

    fun setMicrophoneMute(mute: Boolean) {
        if (mute == isMicrophoneMuted) return
        audioManager.isMicrophoneMute = mute
        observable.notifyAudioMuteChanged()
    }

    var isSpeakerMuted = false
        private set

    fun muteSpeakerphone(mute: Boolean) {
        if (mute == isSpeakerMuted) return
        isSpeakerMuted = mute
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_VOICE_CALL,
            if (mute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE,
            0
        )
        observable.notifyAudioMuteChanged()
    }

    val isSpeakerphoneOn: Boolean
        get() = audioManager.isSpeakerphoneOn
}
