/*
 * requestAccess posts one notification per User-Agent, tagged with it. Its Allow, Deny and delete
 * actions are PendingIntents to the module's service that carry the User-Agent as an extra.
 * handleAction takes such an intent, cancels that agent's notification, and changes settings only
 * for the accept action.
 */
package com.lanvino.common.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.util.Log

/**
 * Asks the user whether an application (by its User-Agent) may use the API. The notification's
 * Allow action adds it to the allow list in settings; Deny and dismissing leave it out.
 * The actions come back through the service (NOTIFICATION_*_API_ACCESS, NOTIFICATION_DISMISSED_BRIA_API).
 */
class NotificationBriaApi(private val context: Context, private val settings: Settings) {

    private val notificationManager = NotificationManagerCompat.from(context)

    fun requestAccess(userAgent: String) {
        // Notification channels exist only from Android O, so older devices post without creating
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.tBriaApiChannel), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_bria_api)
            .setContentTitle(context.getString(R.string.tBriaApiAccessTitle))
            .setContentText(context.getString(R.string.tBriaApiAccessText, userAgent))
            .setAutoCancel(true)
            .addAction(0, context.getString(R.string.tBriaApiAllow), actionIntent(ACTION_ACCEPT, userAgent))
            .addAction(0, context.getString(R.string.tBriaApiDeny), actionIntent(ACTION_DECLINE, userAgent))
            .setDeleteIntent(actionIntent(ACTION_DISMISSED, userAgent))
            .build()
        try {
            // The User-Agent is the tag, so requests for different agents sit side by side under
            // the shared id 4711, while a repeat request for the same agent replaces its earlier
            // notification.
            notificationManager.notify(userAgent, NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            Log.w(TAG, "No permission to post the API access request: $e")
        }
    }

    fun handleAction(intent: Intent) {
        // An intent without the User-Agent extra is ignored and leaves any notification showing.
        val userAgent = intent.getStringExtra(EXTRA_USER_AGENT) ?: return
        notificationManager.cancel(userAgent, NOTIFICATION_ID)
        if (intent.action == ACTION_ACCEPT) {
            val allowed = settings.getList(ESetting.BriaApiAllowedUserAgents, String::class.java).orEmpty()
            // Agents already present are skipped, so the list holds no duplicates; a missing list
            // counts as empty, e.g. [a] plus b gives [a, b].
            if (userAgent !in allowed) settings.set(ESetting.BriaApiAllowedUserAgents, allowed + userAgent)
            Log.i(TAG, "API access allowed for $userAgent")
        } else {
            Log.i(TAG, "API access not allowed for $userAgent")
        }
    }

    private fun actionIntent(action: String, userAgent: String): PendingIntent {
        val intent = Intent(action)
            .setClassName(context, ModuleClassFinder.instance.serviceClassName)
            .putExtra(EXTRA_USER_AGENT, userAgent)
        // The request code differs per action and agent, so FLAG_UPDATE_CURRENT does not overwrite
        // the extras of another agent's or another action's PendingIntent, which would otherwise
        // match because the intents differ only in extras.
        return PendingIntent.getService(
            context, (action + userAgent).hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        private const val TAG = "NotificationBriaApi"
        private const val CHANNEL_ID = "bria_api_channel_id"
        private const val NOTIFICATION_ID = 4711
        const val ACTION_ACCEPT = "NOTIFICATION_ACCEPT_API_ACCESS"
        const val ACTION_DECLINE = "NOTIFICATION_DECLINE_API_ACCESS"
        const val ACTION_DISMISSED = "NOTIFICATION_DISMISSED_BRIA_API"
        const val EXTRA_USER_AGENT = "EXTRA_USER_AGENT"
    }
}
