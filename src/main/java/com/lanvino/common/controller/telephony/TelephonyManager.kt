package com.lanvino.common.controller.telephony

import com.lanvino.store.StoreStatus

/** The app's telephony side as the compose screens reach it: the store unlock status. */
class TelephonyManager {
    val storeStatus = StoreStatus()
}
