package com.lanvino.common.controller.contacts.local.favorites

import java.io.Serializable

/**
 * A favourite: an address-book contact ([contactID]) kept by one owner. [preferredAction] is the
 * remembered call option (its 1-based position among the contact's numbers), 0 for none.
 */
data class FavoriteDataItem(
    val contactID: Int,
    val name: String,
    val owner: String,
    val preferredAction: Int = 0
) : Serializable
