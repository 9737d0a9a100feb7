package com.lanvino.common.controller.contacts.local

import android.content.ContentProviderOperation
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

        /** Writes a new contact (a raw contact with its name, company, phones and e-mails) into the address book. */
        fun insert(context: Context, name: String, company: String, phones: List<Phone>, emails: List<String>) {
            val ops = arrayListOf(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build()
            )
            fun row(mime: String, vararg values: Pair<String, Any?>) {
                val op = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, mime)
                values.forEach { (k, v) -> op.withValue(k, v) }
                ops += op.build()
            }
            row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, Data.DATA1 to name)
            if (company.isNotEmpty()) row(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, Data.DATA1 to company)
            phones.forEach {
                row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, Data.DATA1 to it.number,
                    Data.DATA2 to CommonDataKinds.BaseTypes.TYPE_CUSTOM, Data.DATA3 to it.type)
            }
            emails.forEach { row(CommonDataKinds.Email.CONTENT_ITEM_TYPE, Data.DATA1 to it) }
            context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
        }

        /** Sets the contact's name and company, the rows the edit screen changes. */
        fun update(context: Context, id: String, name: String, company: String) {
            val resolver = context.contentResolver
            for ((mime, value) in listOf(
                CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE to name,
                CommonDataKinds.Organization.CONTENT_ITEM_TYPE to company
            )) {
                val values = android.content.ContentValues().apply { put(Data.DATA1, value) }
                resolver.update(Data.CONTENT_URI, values, "${Data.CONTACT_ID}=? AND ${Data.MIMETYPE}=?", arrayOf(id, mime))
            }
        }
    }
}
