/*
 * Serves audio device selection and audio mute and volume state through request routes, and posts
 * status-change events when audio changes. Each route maps a URI to a getter or setter that reads
 * or drives PhoneController, the SDK sound manager and the system AudioManager, parsing XML bodies
 * with the Simple XML Persister. The sound manager arrives asynchronously from the SIP stack
 * observable, so device queries fail with 400 until it is set. Events come from a debounced
 * output-change stream, a PhoneController listener and a system-settings content observer.
 */
package com.lanvino.common.briaapi.handlers.audiodevices

import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.Event
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.briaapi.handlers.audiodevices.dtos.AudioDevicesRequest
import com.lanvino.common.briaapi.handlers.audiodevices.dtos.AudioDevicesResponse
import com.lanvino.common.briaapi.handlers.audiodevices.dtos.AudioProperties
import com.lanvino.common.briaapi.handlers.audiodevices.dtos.DeviceType
import com.lanvino.common.briaapi.handlers.audiodevices.dtos.Role
import com.lanvino.common.briaapi.handlers.audiodevices.dtos.SelectedDevice
import com.lanvino.common.briaapi.handlers.audiodevices.dtos.Status
import com.lanvino.common.briaapi.handlers.audiodevices.dtos.StatusAudioProperties
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.observers.AudioChangeObserver
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.sdkwrapper.SoundManager
import com.lanvino.common.util.DeviceFeatures
import com.lanvino.common.util.Log
import com.counterpath.sdk.pb.Audio

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.simpleframework.xml.core.Persister

/**
 * @link{HandlerBase} for audio sub and controller for audio devices.
 *
 * Supports: audioDevices[getter, setter], audioProperties[getter, setter]
 *           events: statusChange:audioDevices, statusChange:audioProperties
 */
class AudioDevicesHandler(
    eventHandler: EventHandler,
    private val phoneCtrl: PhoneController,
    private val contentResolver: ContentResolver,
    private val deviceFeatures: DeviceFeatures,
    private val systemServices: SystemServices,
    private val context: Context,
) : HandlerBase(eventHandler) {

    /**
     * Null until the SIP stack observable emits, and set back to null in dispose; getAudioDevices
     * checks it on every call.
     */
    private var mSoundManager: SoundManager? = null
    /**
     * The two status routes are getters and the other two are setters; each lambda receives the
     * incoming Request.
     */
    override val routes: List<Route> = mutableListOf(
        Route("/status/audioProperties") { getAudioProperties() },
        Route("/audioProperties") { setAudioProperties(it) },
        Route("/status/audioDevices") { getAudioDevices(it) },
        Route("/selectAudioDevices") { setAudioDevices(it) },
    )
    /**
     * Runs at construction; each emitted stack manager replaces the stored sound manager, and an
     * error is only logged, so the field can stay null.
     */
    private var mSipStackManagerDisposable: Disposable? = SipStackManagerInstanceObservable.observable
        .subscribe({ stackManager ->
            mSoundManager = stackManager.soundManager
        }, { error -> Log.fail("AudioDevicesHandler", error) })

    /**
     * Held in a field so the listener lives as long as the handler; it is attached in the first
     * init block below.
     */
    private val mPhoneCtlListener = PhoneCtlListener(eventHandler)

    private fun getAudioDevices(request: Request): Response {
        val responseHeader = Header(statusCode = Header.StatusCode.OK_200)
        // A status query is rejected unless it carries a body, and also while no sound manager has
        // been received yet.
        if (request.body == null || mSoundManager == null) {
            return Response(
                Header(statusCode = Header.StatusCode.BAD_REQUEST_400),
                null
            )
        }
        val list = ArrayList<SelectedDevice>()
        mSoundManager?.let { soundManager ->
            soundManager.audioDevices?.let { listOfDevices ->
                listOfDevices.forEach { item ->
                    with(item) {
                        // Every SDK device is reported as an output. It counts as selected when
                        // its mapped output equals the phone's current output, and its state holds
                        // exactly one role. For example, a role 2 device maps to eSpeakerPhone and
                        // then to Role.speakPhone, and it is selected while the phone output is
                        // eSpeakerPhone.
                        list.add(
                            SelectedDevice(
                                friendlyName = this.friendlyName,
                                id = this.id.toString(),
                                type = DeviceType.output,
                                selected = SelectedDevice.Selected(
                                    isSelected = audioDeviceInfoToEPhoneAudioOutput(this) == phoneCtrl.phoneAudioOutput,
                                    state = listOf(switchEPhoneAudioOutputToRole(audioDeviceInfoToEPhoneAudioOutput(this)))
                                )
                            )
                        )
                    }
                }
            }
        }
        return Response(
            header = responseHeader,
            body = Response.Body(
                AudioDevicesResponse(list)
            )
        )
    }

    // Device roles reported by the SDK: 0 default, 1 headphones, 2 speaker, 4 bluetooth
    private fun audioDeviceInfoToEPhoneAudioOutput(device: Audio.AudioDeviceInfo): EPhoneAudioOutput {
        return when (device.role) {
            0 ->
                EPhoneAudioOutput.eDefault

            // Role 1 is split by name: a friendly name starting with "Wired" gives a wired
            // headset. Any other name gives the earpiece on hardware that has one, and the
            // speakerphone otherwise.
            1 -> {
                if (device.friendlyName.startsWith("Wired"))
                    EPhoneAudioOutput.eWiredHeadset
                else {
                    if (deviceFeatures.hasEarpiece) EPhoneAudioOutput.eHandsetEarpiece
                    else EPhoneAudioOutput.eSpeakerPhone
                }
            }

            2 ->
                EPhoneAudioOutput.eSpeakerPhone

            4 ->
                EPhoneAudioOutput.eBluetooth

            else -> EPhoneAudioOutput.eDefault
        }
    }

    /**
     * The mapping is lossy: every output except eWiredHeadset, including bluetooth and default, is
     * reported as speakPhone.
     */
    private fun switchEPhoneAudioOutputToRole(type: EPhoneAudioOutput): Role {
        return when (type) {
            EPhoneAudioOutput.eWiredHeadset -> Role.headset
            EPhoneAudioOutput.eHandsetEarpiece -> Role.speakPhone
            EPhoneAudioOutput.eSpeakerPhone -> Role.speakPhone
            else -> Role.speakPhone
        }
    }

    /**
     * Not a true inverse of the mapping above. On a device with an earpiece, eSpeakerPhone is
     * reported as speakPhone, and selecting speakPhone then switches to eHandsetEarpiece.
     */
    private fun switchRoleToEPhoneAudioOutput(type: Role): EPhoneAudioOutput {
        return when (type) {
            Role.headset -> EPhoneAudioOutput.eWiredHeadset
            Role.speakPhone -> if (deviceFeatures.hasEarpiece) EPhoneAudioOutput.eHandsetEarpiece else EPhoneAudioOutput.eSpeakerPhone
            else -> EPhoneAudioOutput.eSpeakerPhone
        }
    }

    private fun setAudioDevices(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = Header.StatusCode.BAD_REQUEST_400),
                null
            )
        }

        // Only the first requested device's role is applied. An empty list leaves the output
        // unchanged but still answers 200, and malformed XML makes Persister.read throw out of
        // this method.
        val requestedDevices = Persister().read(AudioDevicesRequest::class.java, request.body.xml).devices
        if (requestedDevices.isNotEmpty()) {
            phoneCtrl.setPhoneAudioOutput(switchRoleToEPhoneAudioOutput(requestedDevices[0].role))
        }
        return Response(
            Header(statusCode = Header.StatusCode.OK_200),
            null
        )
    }

    private fun setAudioProperties(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = Header.StatusCode.BAD_REQUEST_400),
                null
            )
        }
        val properties: AudioProperties = Persister().read(AudioProperties::class.java, request.body.xml)
        //1.Mute Mic.
        phoneCtrl.setMicrophoneMute(getBoolFromState(properties.mute))
        //2.MuteSpeaker
        phoneCtrl.muteSpeakerphone(getBoolFromState(properties.speakerMute))
        // The output choice follows the speaker mute flag. A muted speaker falls back to the
        // default output, and an unmuted one forces the speakerphone, after both mute calls above
        // have run.
        if (getBoolFromState(properties.speakerMute)) {
            phoneCtrl.setDefaultAudioOutput()
        } else {
            phoneCtrl.setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone)
        }
        return Response(
            header = Header(statusCode = Header.StatusCode.OK_200),
            body = null
        )
    }

    /**
     * The when is exhaustive over Status, so adding a Status value fails compilation here until it
     * is handled.
     */
    private fun getBoolFromState(value: Status): Boolean {
        return when (value) {
            Status.enabled -> true
            Status.disabled -> false
        }
    }

    private fun getAudioProperties(): Response {
        val micMuted = getStateType(phoneCtrl.isMicrophoneMuted)
        val speakerMute = getStateType(phoneCtrl.isSpeakerMuted)
        val speakerEnabled = getStateType(phoneCtrl.isSpeakerphoneOn)
        // The raw voice-call stream index from AudioManager, passed on unscaled.
        val volume = systemServices.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
        // Mic gain is derived only from the mute flag, 0 when muted and 100 otherwise, and is not
        // a measured level.
        val micGain = if (phoneCtrl.isMicrophoneMuted) 0 else 100
        val properties = StatusAudioProperties(micMuted, speakerMute, speakerEnabled, volume, micGain)
        return Response(
            header = Header(statusCode = Header.StatusCode.OK_200),// header
            body = Response.Body(properties)// body
        )
    }

    private fun getStateType(value: Boolean): Status {
        return when (value) {
            true -> Status.enabled
            false -> Status.disabled
        }
    }

    /**
     * Debouncing on the computation scheduler means a burst of output changes less than 150 ms
     * apart produces one pair of statusChange events. For example, changes at 0, 100 and 200 ms
     * emit once at about 350 ms, on a computation thread rather than the caller's.
     */
    private val audioOutputDisposable: Disposable = SoundManager.audioOutputChangeObservable.debounce(150,  TimeUnit.MILLISECONDS, Schedulers.computation()).subscribe( {
       with(eventHandler) {
           onNewEvent(ApiEvent(Header(method = Header.Method.POST, resURI = "/statusChange"), ApiEvent.Body(Event("audioDevices"))))
           onNewEvent(ApiEvent(Header(method = Header.Method.POST, resURI = "/statusChange"), ApiEvent.Body(Event("audioProperties"))))
       }
    }, { error -> Log.fail("AudioDevicesHandler", error) })

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so
        // mPhoneCtlListener is already built when it is attached here.
        phoneCtrl.observable.attachWeakObserver(mPhoneCtlListener)
    }

    /**
     * Registered on the Settings.System URI with descendants included, so any system setting
     * change notifies it. Its callbacks run on the main looper.
     */
    private var audioChangeObserver: AudioChangeObserver = AudioChangeObserver(context, Handler(Looper.getMainLooper())).also {
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, it)
    }
    init {
        // Each audio change is forwarded to AudioChangeSubscriber, which posts through the event
        // handler. Errors and completion are only logged.
        audioChangeObserver.audioChangeObservable.subscribeBy(onError = {
            Log.i("AudioDevicesHandler", "Error: audioChangeObservable")
        },
            onComplete = {
                Log.i("AudioDevicesHandler", "onComplete: audioChangeObservable")
            },
            onNext = AudioChangeSubscriber(eventHandler))
    }


    /**
     * After dispose, output changes no longer post events and getAudioDevices answers 400 because
     * the sound manager is cleared. The settings observer is also unregistered.
     */
    override fun dispose() {
        audioOutputDisposable.dispose()
        mSoundManager = null
        mSipStackManagerDisposable?.dispose()
        contentResolver.unregisterContentObserver(audioChangeObserver)
    }
}
