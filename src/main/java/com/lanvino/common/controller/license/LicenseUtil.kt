package com.lanvino.common.controller.license

import android.content.Context
import com.lanvino.common.modules.BriaGraph

/** Reports the app's licence: the base type follows the store's unlock purchase. */
object LicenseUtil {
    enum class ELicenseType(val licenseTypeString: String) {
        Free("Free"),
        Unlocked("Unlocked")
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getAppBaseLicenseType(context: Context): ELicenseType =
        if (BriaGraph.telephonyManager.storeStatus.isUnlocked()) ELicenseType.Unlocked else ELicenseType.Free
}
