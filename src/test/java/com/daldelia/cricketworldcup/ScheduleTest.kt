/*
 * Checks the schedule list that MainActivity fills, first from the paste served out of
 * stubs/pastebin/raw and then from the app's bundled asset when the fetch fails. setUp fixes the
 * default time zone to GMT so that shown dates and times equal the GMT values in the data whatever
 * the machine's zone.
 */
package com.daldelia.cricketworldcup

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {

    @Before
    fun setUp() {
        // The shown date and time depend on the default zone, so without this the checks would
        // vary with the machine.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"))
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id)

    @Test
    fun scheduleRowsComeFromThePaste() {
        PasteServer().use {
            val listView = startSchedule().listView
            // The served paste has five rows: group matches first, then semi-finals from row 3 and
            // the final at row 4.
            assertEquals(5, listView.adapter.count)

            val first = listView.row(0)
            assertEquals("Match 1", text(first, R.id.matchNumber_textView).text)
            assertEquals("30-May-2019 Thursday", text(first, R.id.date_textView).text)
            assertEquals("9:30 HRS", text(first, R.id.time_textView).text)
            assertEquals("England - South Africa", text(first, R.id.team_textView).text)
            assertEquals("The Oval, London", text(first, R.id.location_textView).text)
            // A match with a result shows it; the final has none, so its result view is gone.
            assertEquals("England won by 104 runs", text(first, R.id.result_textView).text)
            assertEquals(View.VISIBLE, text(first, R.id.result_textView).visibility)

            val semiFinal = listView.row(3)
            assertEquals("Semi Final 1", text(semiFinal, R.id.matchNumber_textView).text)
            assertEquals("09-Jul-2019 Tuesday", text(semiFinal, R.id.date_textView).text)

            val final = listView.row(4)
            assertEquals("Final", text(final, R.id.matchNumber_textView).text)
            assertEquals(View.GONE, text(final, R.id.result_textView).visibility)

            // Clears the log so that only the click's event can match.
            ShadowLog.clear()
            first.performClick()
            // Tapping a row logs an analytics event, which the stub writes under this tag.
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("item_id=Row Tapped") })
        }
    }

    @Test
    fun scheduleFallsBackToTheAssetWhenTheFetchFails() {
        // Port 1 on localhost refuses connections, so the fetch fails.
        System.setProperty("paste.url", "http://127.0.0.1:1/pastebin/raw")
        val listView = startSchedule().listView
        // The bundled asset holds three rows, and its final has no teams yet, so they show as "TBC
        // - TBC".
        assertEquals(3, listView.adapter.count)
        val final = listView.row(2)
        assertEquals("Final", text(final, R.id.matchNumber_textView).text)
        assertEquals("TBC - TBC", text(final, R.id.team_textView).text)
        assertEquals(View.GONE, text(final, R.id.result_textView).visibility)
    }
}
