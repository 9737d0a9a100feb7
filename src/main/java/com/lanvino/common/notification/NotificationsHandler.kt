package com.lanvino.common.notification

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.calllog.repository.PttCallLogRepo
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.RxSettingsOwner
import kotlinx.coroutines.CoroutineScope

/**
 * Owns the app's notifications that follow the app's state (the missed-call notification), and
 * takes the actions they send back through the service, handing each to the notification it
 * belongs to.
 */
class NotificationsHandler(
    context: Context,
    scope: CoroutineScope,
    accounts: IAccounts,
    callLogRepo: CallLogRepository,
    pttCallLogRepo: PttCallLogRepo,
    settings: Settings
) {
    private val notificationCallLog = NotificationCallLog(
        context, scope, accounts, NotificationManagerCompat.from(context), callLogRepo, pttCallLogRepo,
        settings, RxSettingsOwner(accounts)
    )

    fun handleActions(intent: Intent) {
        Log.d(TAG, "handleActions: ${intent.action}")
        when (intent.action) {
            "ACTION_CALL_LOG_DISMISS" -> notificationCallLog.handleAction(intent)
            else -> Log.w(TAG, "No notification handles ${intent.action}")
        }
    }

    fun destroy() {
        notificationCallLog.destroy()
    }

    companion object {
        private const val TAG = "NotificationsHandler"
    }
}
