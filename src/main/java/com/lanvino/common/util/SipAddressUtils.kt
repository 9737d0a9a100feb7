package com.lanvino.common.util

object SipAddressUtils {
    /** "sip:1234@example.com" gives "1234": the user part, without scheme and domain. */
    @JvmStatic
    fun removeDomain(address: String): String =
        address.removePrefix("sips:").removePrefix("sip:").substringBefore('@')
}
