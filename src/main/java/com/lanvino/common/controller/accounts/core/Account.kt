package com.lanvino.common.controller.accounts.core

import com.counterpath.sdk.XmppAccount
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.settings.branding.EAccountType

/**
 * One configured account: its protocol, user and domain, and the SDK account that signs it in
 * (XMPP accounts hand it on as [sdkXmppAccount]).
 */
class Account(val type: EAccountType, val user: String, val domain: String) {
    val identifier: String get() = "$user@$domain"

    private val sdkAccount = XmppAccount(identifier).also { it.enable() }

    val sdkXmppAccount: XmppAccount? get() = sdkAccount.takeIf { type == EAccountType.Xmpp }

    val state: ERegistrationState
        get() = if (sdkAccount.isRegistered) ERegistrationState.Registered else ERegistrationState.Unregistered
}
