package com.lanvino.common.controller.broadworks

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings

/**
 * The BroadWorks server integration: when it is fully enabled, calls belong to the BroadWorks
 * account that ESetting.BroadWorksAccount names.
 */
class BroadworksModule(private val settings: Settings, private val accounts: IAccounts) {

    fun isBroadworksFullEnabled(): Boolean = settings.getBool(ESetting.BroadWorksFullEnabled)

    /** Throws when no account has the configured identifier. */
    fun getBWAccount(): Account {
        val identifier = settings.getStr(ESetting.BroadWorksAccount)
        return accounts.getAccount(identifier) ?: throw IllegalStateException("no BroadWorks account '$identifier'")
    }
}
