package com.lanvino.common.controller.phone

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.counterpath.sdk.SipConversationApi
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.util.Log
import java.lang.ref.WeakReference

/**
 * Places and ends calls through the SDK's SIP phone and opens the call screen for them; call
 * audio: microphone and speaker mute, and the output the call sound goes to.
 */
class PhoneController(context: Context, private val sipStackManager: SipStackManager) {
    private val conversationApi = SipConversationApi.get(sipStackManager.sipPhone)

    /**
     * Places a call to number and shows the call screen. The account and origin (the screen the
     * call was placed from) go to the log.
     */
    fun call(number: String, account: Account?, displayName: String?, origin: String?) {
        Log.i(TAG, "call: from $origin on $account")
        conversationApi.start(number, displayName)
        val app = BriaGraph.application
        app.startActivity(Intent(app, ModuleClassFinder.instance.callActivityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The calls in progress, oldest first. */
    val calls: List<SipConversationApi.Conversation>
        get() = conversationApi.conversations

    fun getCallCount(): Int = calls.size

    /** The call placed last, or null when there is none. */
    val currentCall: SipConversationApi.Conversation?
        get() = calls.lastOrNull()

    fun hangupAll() {
        calls.forEach { conversationApi.end(it.handle) }
    }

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

    private companion object {
        const val TAG = "PhoneController"
    }
}
