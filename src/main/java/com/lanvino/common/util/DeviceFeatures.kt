package com.lanvino.common.util

import android.content.Context
import android.content.pm.PackageManager

/** Hardware the device has, as the controllers ask about it. */
class DeviceFeatures(private val context: Context) {
    /** A phone (telephony hardware) has an earpiece; a tablet without it plays calls on the speaker. */
    val hasEarpiece: Boolean
        get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
}
