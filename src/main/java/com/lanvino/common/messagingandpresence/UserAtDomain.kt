/*
 * Builds an account's "user@domain" text from its user and domain.
 */
package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.accounts.core.Account

fun Account.getUserAtDomain(): String = "$user@$domain"
