package com.lanvino.common.controller.accounts.core

import com.lanvino.common.controller.accounts.core.filters.AccountsFilter

interface IAccounts {
    /** The account calls go out on: the first registered SIP account. */
    val primaryAccount: Account?

    fun getAccount(accountIdentifier: String): Account?

    fun getAccount(filter: AccountsFilter): Account?

    fun getAccounts(filter: AccountsFilter): List<Account>
}
