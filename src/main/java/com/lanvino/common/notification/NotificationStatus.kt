/*
 * Both paths build through one function that creates the low-importance status channel and returns
 * an ongoing notification titled with the app name. They share one id taken from the Status type's
 * ordinal, so the full notification posted by setupNotification replaces the temporary one the
 * service was put in the foreground with.
 */
package com.lanvino.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.lanvino.common.R
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.modules.ModuleClassFinder

/**
 * The service's ongoing status notification. [createTemporaryStatus] puts the service in the
 * foreground at once; [setupNotification] then posts the full status, which opens the app.
 */
class NotificationStatus(private val context: Context) {

    fun setupNotification() {
        val intent = Intent(context, ModuleClassFinder.instance.mainActivityClass)
        // The request code is the status id; tapping the notification opens the main activity.
        val contentIntent = PendingIntent.getActivity(context, ID, intent, PendingIntent.FLAG_IMMUTABLE)
        val notification = build(context, context.getString(R.string.tStatusRunning), contentIntent)
        context.getSystemService(NotificationManager::class.java)!!.notify(ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "status_channel_id"
        /**
         * The id follows the enum's order, so reordering ENotificationType changes it.
         */
        private val ID = NotificationParams.ENotificationType.Status.ordinal

        fun createTemporaryStatus(service: Service) {
            // No content intent, so tapping the starting notification does nothing.
            service.startForeground(ID, build(service, service.getString(R.string.tStatusStarting), null))
        }

        private fun build(context: Context, text: String, contentIntent: PendingIntent?): Notification {
            // This runs on every build, so the channel exists before the first notify; creating an
            // existing channel again does not add a second one.
            context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.tNotificationChannelStatusTitle),
                    NotificationManager.IMPORTANCE_LOW)
            )
            return NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notify_status)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .build()
        }
    }
}
