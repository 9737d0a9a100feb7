package com.lanvino.common.controller.calllog.db.calllogtable

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.SipAddressUtils

/**
 * One row of the call log: a call to or from [number] on the account [logicalAccountId], with the
 * name of its recording file ("" when it has none).
 */
data class CallLogEntity(
    val id: Long = 0,
    val number: String,
    val displayName: String = "",
    val logicalAccountId: String = "",
    val callType: Int = INCOMING,
    val conference: Boolean = false,
    val ptt: Boolean = false,
    val time: Long = System.currentTimeMillis(),
    val duration: Long = 0,
    val isRead: Boolean = false,
    val recordFileName: String = ""
) {
    /** The number as the address book knows it: without the SIP domain. */
    val numberForContacts: String
        get() = SipAddressUtils.removeDomain(number)

    /**
     * The caller's name: the one the call came with, else the address book's for the number; the
     * full number (with its domain) when neither has one.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getContactNameOnFailNumberWithDomain(settings: ISettingsReader<ESetting>, context: Context): String =
        displayName.ifEmpty {
            runCatching {
                context.contentResolver.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(numberForContacts)),
                    arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null
                )?.use { if (it.moveToFirst()) it.getString(0) else null }
            }.getOrNull() ?: number
        }

    companion object {
        const val INCOMING = 1
        const val OUTGOING = 2
        const val MISSED = 3
    }
}
