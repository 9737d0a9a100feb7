/*
 * Stands in for the platform contacts provider with an in-memory SQLite database: a contacts
 * table, a data table and a contacts_view that takes each contact's display name from its
 * structured-name data row. Tests add contacts directly through add, while the app reaches the
 * same rows through query, insert, update and delete. The URI's first path segment picks the
 * table, data for the data table and anything else for the view, and a second segment is read as a
 * row id.
 */
package com.lanvino.voip.ui.main.contacts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Data

/**
 * The host's contacts provider, as a device has it: contacts with their data rows; a contact's
 * display name is its name row.
 */
class TestContactsProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // create(null) gives an in-memory database that lives only as long as the provider.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, photo_uri TEXT)")
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)")
        // The subquery picks a name row of the contact, or null if it has none.
        db.execSQL(
            "CREATE VIEW contacts_view AS SELECT c._id AS _id, c.photo_uri AS photo_uri, (SELECT data1 FROM data d " +
                "WHERE d.contact_id = c._id AND d.mimetype = '${CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}') AS display_name FROM contacts c"
        )
        return true
    }

    /** Adds a contact with a name, phones (type, number) and e-mails; returns its id. */
    fun add(name: String, phones: List<Pair<Int, String>> = emptyList(), emails: List<String> = emptyList()): String {
        // The contact row has no values, so photo_uri is named as the null column to let SQLite
        // insert it; its id then links every data row.
        val id = db.insert("contacts", "photo_uri", ContentValues())
        fun row(mime: String, value: String, type: Int? = null) =
            db.insert("data", null, ContentValues().apply {
                // contact_id and raw_contact_id both get the contact id, so each contact has one
                // raw contact with the same id; data2 holds the phone type and stays null for
                // names and mails.
                put("contact_id", id); put("raw_contact_id", id); put("mimetype", mime); put("data1", value); put("data2", type)
            })
        row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name)
        phones.forEach { row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, it.second, it.first) }
        emails.forEach { row(CommonDataKinds.Email.CONTENT_ITEM_TYPE, it) }
        return id.toString()
    }

    private fun table(uri: Uri) = if (uri.pathSegments[0] == "data") "data" else "contacts_view"

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        // A path with more than one segment ends in an id, and the caller's selection and sort are
        // then ignored; for example data/7 returns the data row whose _id is 7.
        if (uri.pathSegments.size > 1) {
            return db.query(table(uri), projection, "_id = ?", arrayOf(ContentUris.parseId(uri).toString()), null, null, null)
        }
        return db.query(table(uri), projection, selection, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A raw contact insert makes a new empty contact row and returns a URI ending in its id;
        // any other insert is a data row whose contact_id is copied from its raw contact id,
        // relying on the equal ids add also uses.
        if (uri.pathSegments[0] == "raw_contacts") return ContentUris.withAppendedId(uri, db.insert("contacts", "photo_uri", ContentValues()))
        values!!.put("contact_id", values.getAsLong(Data.RAW_CONTACT_ID))
        return ContentUris.withAppendedId(uri, db.insert("data", null, values))
    }

    /**
     * Removes the contact named by the URI's id with all of its data rows and returns how many
     * contact rows went, 0 or 1.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val id = arrayOf(ContentUris.parseId(uri).toString())
        db.delete("data", "contact_id = ?", id)
        return db.delete("contacts", "_id = ?", id)
    }

    /**
     * Whatever the URI, only the data table is updated, with the caller's selection.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update("data", values, selection, args)

    override fun getType(uri: Uri): String? = null
}
