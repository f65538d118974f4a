/*
 * Wraps the notification service for the reminder path: constructing the helper registers the
 * channel, getChannelNotification returns a builder bound to that channel, and notify builds and
 * posts it.
 */
package com.daldelia.cricketworldcup

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.support.v4.app.NotificationCompat

/**
 * Creates the reminder channel where the platform has channels, and builds and posts the match
 * reminders on it.
 */
class NotificationHelper(base: Context) : ContextWrapper(base) {

    private val channelID = "matchReminderChannel"
    private val channelName = "Match Reminders"

    private val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Channels exist only from Android O; on earlier versions the builder ignores the channel id.
     * Creating a channel whose id already exists only updates it, so building a helper for each
     * alarm does no harm.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH))
        }
    }

    fun getChannelNotification(title: String?, message: String?): NotificationCompat.Builder {
        // Title or message may be null when the intent lacks the extra; setAutoCancel removes the
        // notification when the user taps it.
        return NotificationCompat.Builder(applicationContext, channelID)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
    }

    fun notify(id: Int, builder: NotificationCompat.Builder) {
        manager.notify(id, builder.build())
    }
}
