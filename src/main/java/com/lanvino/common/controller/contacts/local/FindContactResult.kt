package com.lanvino.common.controller.contacts.local

/** The contact found for a phone number, if any. */
data class FindContactResult(val number: String, val displayName: String? = null)
