/*
 * Checks the reminder path end to end. A row's button toggles a shared-preferences flag and an RTC
 * alarm, the fired alarm reaches AlertReceiver and NotificationHelper, and the push service logs a
 * new token. startWithSchedule serves a two-match schedule, one match already played and one two
 * days ahead, under the paste id the schedule fetch requests.
 */
package com.daldelia.cricketworldcup

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReminderAndPushTest {

    /**
     * Current time floored to a whole minute plus two days. For example, now = 1_000_059_999 ms
     * gives 16_667 min + 2_880 = 19_547 min = 1_172_820_000 ms. The whole-minute value survives
     * formatting to the millisecond string and parsing back unchanged.
     */
    private val matchStart = (System.currentTimeMillis() / 60_000 + 2 * 24 * 60) * 60_000

    private fun startWithSchedule(): MainActivity {
        // Same pattern as the dateTimeGMT field, in GMT, so the string names exactly matchStart.
        val gmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        gmt.timeZone = TimeZone.getTimeZone("GMT")
        // Match 7 lies in 2019 and has been played; match 8 lies ahead.
        val schedule = """{"matches": [
            {"unique_id": 7, "dateTimeGMT": "2019-05-30T09:30:00.000Z", "team1": "England", "team2": "South Africa", "type": "ODI", "result": ""},
            {"unique_id": 8, "dateTimeGMT": "${gmt.format(Date(matchStart))}", "team1": "India", "team2": "Pakistan", "type": "ODI", "result": ""}],
            "venues": ["The Oval, London", "Old Trafford, Manchester"]}"""
        // The server closes when startSchedule returns, which is safe because startSchedule waits
        // until the reply has filled the list.
        return PasteServer(mapOf("BjwG4g3f" to schedule)).use { startSchedule() }
    }

    private fun reminderButton(listView: ListView, i: Int) =
        listView.row(i).findViewById<Button>(R.id.reminder_button)

    @Test
    fun reminderTogglesTheFlagAndTheAlarm() {
        val activity = startWithSchedule()
        // The flag key is the match's unique_id, "8" for the second row.
        val prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val button = reminderButton(activity.listView, 1)
        assertTrue(button.isEnabled)

        button.performClick()
        assertTrue(prefs.getBoolean("8", false))
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // Compared in whole seconds.
        assertEquals(matchStart / 1000, alarm.triggerAtTime / 1000)
        assertEquals("CANCEL REMINDER", button.text)
        // A freshly built row shows the new text too, so the state is stored, not held only by the
        // clicked view.
        assertEquals("CANCEL REMINDER", reminderButton(activity.listView, 1).text)

        button.performClick()
        assertFalse(prefs.getBoolean("8", true))
        // The second click cancels the same alarm, leaving none scheduled.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals("ADD REMINDER", button.text)
    }

    @Test
    fun playedMatchHasItsReminderDisabled() {
        // Row 0 is the 2019 match, already played.
        assertFalse(reminderButton(startWithSchedule().listView, 0).isEnabled)
    }

    @Test
    fun firedAlarmPostsTheNotification() {
        val activity = startWithSchedule()
        reminderButton(activity.listView, 1).performClick()
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // send() fires the alarm's PendingIntent, which broadcasts to AlertReceiver; idle runs the
        // receiver on the main looper.
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        val notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(notifications).allNotifications.single()
        // The number comes from the row position, not unique_id: position 1 gives "Match 2".
        assertEquals("World Cup Match 2!!!", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("India - Pakistan is starting now!", notification.extras.getString(Notification.EXTRA_TEXT))
        // The channel that NotificationHelper registers must exist for the notification's channel
        // id.
        assertTrue(notifications.getNotificationChannel(notification.channelId) != null)
    }

    @Test
    fun newPushTokenIsLogged() {
        // setupService creates the service, and onNewToken is called directly as the messaging
        // service would call it.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-1")
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg == "Refreshed token: token-1" })
    }
}
