package com.lanvino.common.controller.contacts.ldap

import java.io.Serializable

/**
 * One directory entry as LdapModule stores it in ESetting.LdapDirectoryList. Fields the entry
 * does not have stay empty.
 */
class LdapDirectoryItem(
    val displayName: String,
    val firstName: String,
    val lastName: String
) : Serializable {
    var mobile = ""
    var emailAddress = ""
    var officePhoneNumber = ""
    var businessPhoneNumber = ""
    var homePhoneNumber = ""
    var softphone = ""
    var department = ""
    var jabber = ""
    var jobTitle = ""
    var city = ""

    /** The display name, or "first last" when the entry has none. */
    fun uniqueIdentifier(): String = displayName.ifBlank { "$firstName $lastName".trim() }
}
