package com.lanvino.common.controller.accounts.core

/** The user's accounts (the messaging issue gives their other members). */
interface IAccounts {
    /** The account that calls and recordings belong to by default, or null when there is none. */
    val primaryAccount: Account?
}
