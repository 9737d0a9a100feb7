package com.lanvino.common.controller.calllog.db.calllogtable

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
    companion object {
        const val INCOMING = 1
        const val OUTGOING = 2
        const val MISSED = 3
    }
}
