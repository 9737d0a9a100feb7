package com.lanvino.common.controller.calllog.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The call log's SQLite database. */
class CallLogDatabase(context: Context) : SQLiteOpenHelper(context, "call_log.db", null, 1) {

    private val callLogDao = CallLogDao(this)

    fun callLogDao(): CallLogDao = callLogDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CallLogDao.CREATE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${CallLogDao.TABLE}")
        onCreate(db)
    }
}
