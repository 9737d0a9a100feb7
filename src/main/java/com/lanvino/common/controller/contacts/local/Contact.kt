package com.lanvino.common.controller.contacts.local

import android.content.ContentUris
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Data
import java.io.Serializable

/**
 * A contact of the device's address book (Android's contacts provider), with the data rows the
 * app shows: phones, e-mail addresses, IM addresses and the company.
 */
data class Contact(
    val id: String,
    val displayName: String,
    val company: String,
    val photoUri: String?,
    val phones: List<Phone>,
    val emails: List<String>,
    val ims: List<String>
) : Serializable {
    /** A phone number with the label of its type ("Mobile", "Work", or the user's own label). */
    data class Phone(val type: String, val number: String) : Serializable

    companion object {
        /** The contact with this id, or null when the address book has none. */
        fun load(context: Context, id: String): Contact? {
            val contactId = id.toLongOrNull() ?: return null
            val resolver = context.contentResolver
            val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
            val (name, photo) = resolver.query(
                uri, arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI), null, null, null
            )?.use { if (it.moveToFirst()) (it.getString(0) ?: "") to it.getString(1) else null } ?: return null

            var company = ""
            val phones = mutableListOf<Phone>()
            val emails = mutableListOf<String>()
            val ims = mutableListOf<String>()
            resolver.query(
                Data.CONTENT_URI, arrayOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3),
                "${Data.CONTACT_ID}=?", arrayOf(id), null
            )?.use { c ->
                while (c.moveToNext()) {
                    val value = c.getString(1) ?: continue
                    when (c.getString(0)) {
                        CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> phones += Phone(
                            CommonDataKinds.Phone.getTypeLabel(context.resources, c.getInt(2), c.getString(3)).toString(), value
                        )
                        CommonDataKinds.Email.CONTENT_ITEM_TYPE -> emails += value
                        CommonDataKinds.Im.CONTENT_ITEM_TYPE -> ims += value
                        CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> company = value
                    }
                }
            }
            return Contact(id, name, company, photo, phones, emails, ims)
        }

        /** Removes the contact from the address book; true when it was there. */
        fun delete(context: Context, id: String): Boolean {
            val contactId = id.toLongOrNull() ?: return false
            return context.contentResolver.delete(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), null, null
            ) > 0
        }

        /**
         * Sets the contact's name and company, the rows the edit screen changes. A row the contact
         * has none of is added to its raw contact, unless the new value is empty.
         */
        fun update(context: Context, id: String, name: String, company: String) {
            val resolver = context.contentResolver
            val rawContactId by lazy {
                resolver.query(Data.CONTENT_URI, arrayOf(Data.RAW_CONTACT_ID), "${Data.CONTACT_ID}=?", arrayOf(id), null)
                    ?.use { if (it.moveToFirst()) it.getLong(0) else null }
            }
            for ((mime, value) in listOf(
                CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE to name,
                CommonDataKinds.Organization.CONTENT_ITEM_TYPE to company
            )) {
                val values = android.content.ContentValues().apply { put(Data.DATA1, value) }
                val updated = resolver.update(Data.CONTENT_URI, values, "${Data.CONTACT_ID}=? AND ${Data.MIMETYPE}=?", arrayOf(id, mime))
                if (updated == 0 && value.isNotEmpty()) {
                    rawContactId?.let { raw ->
                        values.put(Data.RAW_CONTACT_ID, raw)
                        values.put(Data.MIMETYPE, mime)
                        resolver.insert(Data.CONTENT_URI, values)
                    }
                }
            }
        }
    }
}
