package com.lanvino.common.controller.accounts.core

/** A user account; [identifier] is the account's unique id (null until the account is set up). */
open class Account(val identifier: String?)
