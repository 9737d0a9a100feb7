package com.lanvino.common.util.rx

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.core.SettingsObservable
import io.reactivex.Observable

/**
 * The owner of the settings in use: the identifier of the primary account ("" when there is none),
 * read again whenever the settings change.
 */
class RxSettingsOwner(private val accounts: IAccounts) {
    fun getBehaviorObservable(): Observable<String> =
        SettingsObservable.getObservable().map { accounts.primaryAccount?.identifier ?: "" }
}
