package com.lanvino.common.controller.accounts.core

import com.counterpath.sdk.XmppAccount
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import java.util.EnumMap

/**
 * One configured account: its protocol, user and domain, and the SDK account that signs it in
 * (XMPP accounts hand it on as [sdkXmppAccount]). It keeps its own settings (EAccountSetting); a
 * setting not set reads as its default.
 */
class Account(val type: EAccountType, val user: String, val domain: String) {
    val identifier: String get() = "$user@$domain"

    private val sdkAccount = XmppAccount(identifier)

    /** Signs the account in on its server. */
    fun enable() {
        sdkAccount.enable()
    }

    val sdkXmppAccount: XmppAccount? get() = sdkAccount.takeIf { type == EAccountType.Xmpp }

    private val settings = EnumMap<EAccountSetting, Any>(EAccountSetting::class.java)

    fun set(setting: EAccountSetting, value: Any) {
        settings[setting] = value
    }

    fun getBool(setting: EAccountSetting): Boolean = (settings[setting] ?: setting.defaultValue) as Boolean

    fun getStr(setting: EAccountSetting): String = (settings[setting] ?: setting.defaultValue) as String

    val state: ERegistrationState
        get() = if (sdkAccount.isRegistered) ERegistrationState.Registered else ERegistrationState.Unregistered
}
