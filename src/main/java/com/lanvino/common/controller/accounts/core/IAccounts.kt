package com.lanvino.common.controller.accounts.core

interface IAccounts {
    /** The account that calls and recordings belong to by default, or null when there is none. */
    val primaryAccount: Account?
}
