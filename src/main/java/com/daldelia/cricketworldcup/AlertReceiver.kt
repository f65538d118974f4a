/*
 * Turns a fired reminder alarm into a notification: the title and message come from the alarm
 * intent's extras and go through NotificationHelper.
 */
package com.daldelia.cricketworldcup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Called by the reminder alarm that CustomAdapter sets; posts the match's notification.
 */
class AlertReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val notificationHelper = NotificationHelper(context)
        val builder = notificationHelper.getChannelNotification(
            intent.getStringExtra("notificationTitle"),
            intent.getStringExtra("notificationMessage")
        )
        // Every reminder posts under id 1, so a later reminder replaces one still showing.
        notificationHelper.notify(1, builder)
    }
}
