package com.lanvino.common.util.phone

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings

/** One-touch calling: with the setting on, tapping a number calls it on a registered account at once. */
class SingleTouchToCallHelper(private val settings: Settings) {
    fun shouldCallOnSingleTouch(account: Account): Boolean =
        settings.getBool(ESetting.SingleTouchToCall) && account.state == ERegistrationState.Registered
}
