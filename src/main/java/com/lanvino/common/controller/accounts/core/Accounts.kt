package com.lanvino.common.controller.accounts.core

import java.util.concurrent.CopyOnWriteArrayList

/** The accounts set up in the app, in the order they were added; the first is the primary one. */
class Accounts : IAccounts {
    private val accounts = CopyOnWriteArrayList<Account>()

    override val primaryAccount: Account?
        get() = accounts.firstOrNull()

    fun addAccount(account: Account) {
        accounts.add(account)
    }
}
