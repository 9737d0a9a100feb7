package com.lanvino.common.controller.phone

/** Where the call sound goes; [role] is the SDK's device role for it. */
enum class EPhoneAudioOutput(val role: Int) {
    eDefault(0),
    eWiredHeadset(1),
    eHandsetEarpiece(1),
    eSpeakerPhone(2),
    eBluetooth(4)
}
