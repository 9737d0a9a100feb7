package com.lanvino.common.controller.accounts.core

import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings

/**
 * The accounts configured in [ESetting.Accounts], one "Type:user@domain" entry each (for example
 * "Xmpp:alice@chat.example"). The accounts are made again when the setting changes.
 */
class Accounts(private val settings: Settings) : IAccounts {
    private var entries: List<String> = emptyList()
    private var accounts: List<Account> = emptyList()

    @Synchronized
    private fun all(): List<Account> {
        val now = settings.getList(ESetting.Accounts, String::class.java)
        if (now != entries) {
            entries = now
            accounts = now.map { entry ->
                val (type, userAtDomain) = entry.split(':', limit = 2)
                Account(EAccountType.valueOf(type), userAtDomain.substringBefore('@'), userAtDomain.substringAfter('@'))
            }
            // Signed in once the list is complete, so whoever a sign-in tells reads every account.
            accounts.forEach { it.enable() }
        }
        return accounts
    }

    override val primaryAccount: Account?
        get() = all().firstOrNull { it.type == EAccountType.Sip && it.state == ERegistrationState.Registered }

    override fun getAccount(accountIdentifier: String): Account? = all().firstOrNull { it.identifier == accountIdentifier }

    override fun getAccount(filter: AccountsFilter): Account? = all().firstOrNull { filter.matches(it) }

    override fun getAccounts(filter: AccountsFilter): List<Account> = all().filter { filter.matches(it) }
}
