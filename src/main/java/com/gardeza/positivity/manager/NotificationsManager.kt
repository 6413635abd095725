/*
 * Posts a reminder notification that opens the event editor in remind mode, on a channel this
 * object creates. createNotificationChannel registers CHANNEL_ID. showRemindNotification posts to
 * the same ID, so the channel has to exist first for the notification to be shown on platforms
 * that use channels.
 */
package com.gardeza.positivity.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.gardeza.positivity.R
import com.gardeza.positivity.ui.activities.EventEditActivityV2
import kotlin.jvm.JvmStatic

object NotificationsManager {

    // Constants
    private const val REQUEST_CODE_OPEN = 0x01
    private const val CHANNEL_ID = "open_app_channel"

    /**
     * Show notification.
     */
    @JvmStatic
    fun showRemindNotification(context: Context) {
        // REQUEST_CODE_OPEN serves both as the PendingIntent request code and as the notification
        // ID. A repeat reminder therefore replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes the intent's extras.
        val pendingIntent = PendingIntent.getActivity(
                context,
                REQUEST_CODE_OPEN,
                EventEditActivityV2.newIntent(context, remindMe = true),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val replyBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_outline)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification))
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_content))
                .setContentIntent(pendingIntent)

        val replyNotification = replyBuilder.build()

        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(REQUEST_CODE_OPEN, replyNotification)
    }

    /**
     * Create Channel to display Notifications.
     */
    fun createNotificationChannel(context: Context) {
        val name = context.getString(R.string.notification_channel_name)
        val description = context.getString(R.string.notification_channel_description)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Registering a channel ID that already exists does not reset the importance the user may
        // have changed.
        val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
            this.description = description
        }
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
