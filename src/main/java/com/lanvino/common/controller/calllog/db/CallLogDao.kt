package com.lanvino.common.controller.calllog.db

import android.content.ContentValues
import android.database.Cursor
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity

/** The call log table's queries; every value goes in as a parameter. */
class CallLogDao(private val db: CallLogDatabase) {

    fun insert(entity: CallLogEntity): Long =
        db.writableDatabase.insertOrThrow(TABLE, null, values(entity))

    fun get(id: Long): CallLogEntity? = query("$ID = ?", arrayOf(id.toString())).firstOrNull()

    /** Newest first. */
    fun getAll(): List<CallLogEntity> = query(null, null)

    fun getWhereRecordFileName(name: String): CallLogEntity? =
        query("$RECORD_FILE_NAME = ?", arrayOf(name)).firstOrNull()

    /** Returns the number of rows changed. */
    fun updateRecordFileName(id: Long, name: String): Int =
        db.writableDatabase.update(TABLE, ContentValues().apply { put(RECORD_FILE_NAME, name) },
            "$ID = ?", arrayOf(id.toString()))

    /** Marks the push-to-talk calls read; returns the number of rows changed. */
    fun markPttRead(): Int =
        db.writableDatabase.update(TABLE, ContentValues().apply { put(IS_READ, 1) },
            "$PTT = ? AND $IS_READ = ?", arrayOf("1", "0"))

    private fun query(selection: String?, args: Array<String>?): List<CallLogEntity> =
        db.readableDatabase.query(TABLE, null, selection, args, null, null, "$TIME DESC, $ID DESC")
            .use { c -> generateSequence { if (c.moveToNext()) entity(c) else null }.toList() }

    private fun values(e: CallLogEntity) = ContentValues().apply {
        if (e.id != 0L) put(ID, e.id)
        put(NUMBER, e.number)
        put(DISPLAY_NAME, e.displayName)
        put(ACCOUNT_ID, e.logicalAccountId)
        put(CALL_TYPE, e.callType)
        put(CONFERENCE, e.conference)
        put(PTT, e.ptt)
        put(TIME, e.time)
        put(DURATION, e.duration)
        put(IS_READ, e.isRead)
        put(RECORD_FILE_NAME, e.recordFileName)
    }

    private fun entity(c: Cursor) = CallLogEntity(
        id = c.getLong(c.getColumnIndexOrThrow(ID)),
        number = c.getString(c.getColumnIndexOrThrow(NUMBER)),
        displayName = c.getString(c.getColumnIndexOrThrow(DISPLAY_NAME)),
        logicalAccountId = c.getString(c.getColumnIndexOrThrow(ACCOUNT_ID)),
        callType = c.getInt(c.getColumnIndexOrThrow(CALL_TYPE)),
        conference = c.getInt(c.getColumnIndexOrThrow(CONFERENCE)) != 0,
        ptt = c.getInt(c.getColumnIndexOrThrow(PTT)) != 0,
        time = c.getLong(c.getColumnIndexOrThrow(TIME)),
        duration = c.getLong(c.getColumnIndexOrThrow(DURATION)),
        isRead = c.getInt(c.getColumnIndexOrThrow(IS_READ)) != 0,
        recordFileName = c.getString(c.getColumnIndexOrThrow(RECORD_FILE_NAME))
    )

    companion object {
        const val TABLE = "call_log"
        const val ID = "id"
        const val NUMBER = "number"
        const val DISPLAY_NAME = "display_name"
        const val ACCOUNT_ID = "logical_account_id"
        const val CALL_TYPE = "call_type"
        const val CONFERENCE = "conference"
        const val PTT = "ptt"
        const val TIME = "time"
        const val DURATION = "duration"
        const val IS_READ = "is_read"
        const val RECORD_FILE_NAME = "record_file_name"

        const val CREATE = "CREATE TABLE $TABLE ($ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$NUMBER TEXT NOT NULL, $DISPLAY_NAME TEXT NOT NULL DEFAULT '', " +
            "$ACCOUNT_ID TEXT NOT NULL DEFAULT '', $CALL_TYPE INTEGER NOT NULL, " +
            "$CONFERENCE INTEGER NOT NULL DEFAULT 0, $PTT INTEGER NOT NULL DEFAULT 0, " +
            "$TIME INTEGER NOT NULL, $DURATION INTEGER NOT NULL DEFAULT 0, " +
            "$IS_READ INTEGER NOT NULL DEFAULT 0, $RECORD_FILE_NAME TEXT NOT NULL DEFAULT '')"
    }
}
