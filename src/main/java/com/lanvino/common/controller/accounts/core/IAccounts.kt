package com.lanvino.common.controller.accounts.core

/** The user's accounts (the messaging issue gives their members). */
interface IAccounts
