package com.lanvino.common.controller.calllog.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The call log's SQLite database and its access objects: the app's own, and the API's. */
class CallLogDatabase(context: Context) : SQLiteOpenHelper(context, "call_log.db", null, 1) {

    private val callLogDao = CallLogDao(this)
    private val apiDao = CallLogApiDao(callLogDao)

    fun callLogDao(): CallLogDao = callLogDao

    fun apiDao(): CallLogApiDao = apiDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CallLogDao.CREATE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${CallLogDao.TABLE}")
        onCreate(db)
    }
}

/** The call log as the API's call history group reads it, over the same entries. */
class CallLogApiDao(val callLogDao: CallLogDao)
