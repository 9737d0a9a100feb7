package com.lanvino.common.controller.calllog.db

/** The call log store and its access objects: the app's own, and the API's. */
class CallLogDatabase {
    private val callLogDao = CallLogDao()
    private val apiDao = CallLogApiDao(callLogDao)

    fun callLogDao(): CallLogDao = callLogDao

    fun apiDao(): CallLogApiDao = apiDao
}

/** Access to the call log entries (the call history issue gives its queries). */
class CallLogDao

/** The call log as the API's call history group reads it, over the same entries. */
class CallLogApiDao(val callLogDao: CallLogDao)
