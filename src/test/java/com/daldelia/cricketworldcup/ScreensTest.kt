/*
 * Checks the points table, teams and squad screens against locally served pastes, that all fetches
 * reuse one Volley request queue, and that failed fetches toast "error". tapTeam opens
 * TeamActivity on a fresh server, taps a row and returns the intent it started, or null when the
 * team only toasts. Each screen fills its list only after its reply lands, so every check waits
 * with idleUntil first.
 */
package com.daldelia.cricketworldcup

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.android.volley.NetworkDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Reads each view's text in the order of the ids given.
     */
    private fun texts(row: View, vararg ids: Int) = ids.map { row.findViewById<TextView>(it).text.toString() }

    /** Taps a team as a user does and returns what TeamActivity started. */
    private fun tapTeam(position: Int): Intent? = PasteServer().use {
        // The server closes when the block returns, after the list has arrived and the tap has
        // started its activity synchronously.
        val teams = Robolectric.buildActivity(TeamActivity::class.java).setup().get()
        val listView = teams.findViewById<ListView>(R.id.teamListView)
        idleUntil { listView.adapter != null }
        listView.row(position).performClick()
        shadowOf(teams).nextStartedActivity
    }

    @Test
    fun pointsTableShowsThePasteRows() = PasteServer().use {
        val points = Robolectric.buildActivity(PointsTableActivity::class.java).setup().get()
        val listView = points.findViewById<ListView>(R.id.pointsListView)
        idleUntil { listView.adapter != null }
        // Four rows. Row 1 reads Australia with 9 played, 7 won, 2 lost, 0 drawn, 14 points (7
        // wins × 2) and a net run rate of +0.868.
        assertEquals(4, listView.adapter.count)
        assertEquals(listOf("Australia", "9", "7", "2", "0", "14", "+0.868"), texts(listView.row(1),
            R.id.teamName_textView, R.id.matches_textView, R.id.win_textView, R.id.lossTextView,
            R.id.draw_textView, R.id.pointsTextView, R.id.runrate_textView))
    }

    @Test
    fun teamsOpenTheirSquadOrAnnounceItLater() {
        // Row 4 is India, whose intent carries the name as "teamName" for SquadActivity.
        val india = tapTeam(4)!!
        assertEquals(SquadActivity::class.java.name, india.component!!.className)
        assertEquals("India", india.getStringExtra("teamName"))

        // Row 1 has no squad yet, so it starts nothing and toasts instead.
        assertNull(tapTeam(1))
        assertEquals("To Be Announced!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun squadShowsRolesOnlyWhereTheFlagsSayOne() {
        // Builds the squad screen from the intent that tapping India returns, so it reads
        // "teamName" as India.
        val squad = Robolectric.buildActivity(SquadActivity::class.java, tapTeam(4)).setup().get()
        assertEquals("India World Cup Squad", squad.title)
        val listView = squad.findViewById<ListView>(R.id.squadListView)
        val ids = intArrayOf(R.id.playerNameTextView, R.id.playerRoleTextView)
        // The captain's name gets " - Captain" appended. The coach's row has an empty role because
        // its flags name no role.
        assertEquals(listOf("Virat Kohli - Captain", "Batsman"), texts(listView.row(0), *ids))
        assertEquals(listOf("Jasprit Bumrah", "Bowler"), texts(listView.row(1), *ids))
        assertEquals(listOf("Ravi Shastri - Head Coach", ""), texts(listView.row(2), *ids))
    }

    @Test
    fun fetchesShareOneRequestQueue() = PasteServer().use {
        // Counts live Volley NetworkDispatcher threads. Each started RequestQueue adds its own
        // pool, four by default, so a second queue would raise the count.
        fun dispatchers() = Thread.getAllStackTraces().keys.count { it is NetworkDispatcher }
        startSchedule()
        // The first start creates the queue, so the count after it is the baseline.
        val before = dispatchers()
        startSchedule()
        val points = Robolectric.buildActivity(PointsTableActivity::class.java).setup().get()
        val teams = Robolectric.buildActivity(TeamActivity::class.java).setup().get()
        val lists = listOf(points.findViewById<ListView>(R.id.pointsListView), teams.findViewById<ListView>(R.id.teamListView))
        idleUntil { lists.all { it.adapter != null } }
        // An unchanged count means the later fetches started no new queue.
        assertEquals(before, dispatchers())
    }

    @Test
    fun failedFetchesShowError() {
        System.setProperty("paste.url", "http://127.0.0.1:1/pastebin/raw")
        Robolectric.buildActivity(PointsTableActivity::class.java).setup()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("error", ShadowToast.getTextOfLatestToast())
        // Resets so that the next wait sees only TeamActivity's toast and not the stale one.
        ShadowToast.reset()

        Robolectric.buildActivity(TeamActivity::class.java).setup()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("error", ShadowToast.getTextOfLatestToast())
    }
}
