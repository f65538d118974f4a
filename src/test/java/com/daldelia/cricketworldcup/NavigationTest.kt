/*
 * Drives MainActivity's navigation drawer and options menu under Robolectric and checks which
 * intent each choice starts. Each test builds a fresh activity, and nextStarted pops the recorded
 * intents one at a time, so reads must follow the order in which the activity started them. The
 * drawer animates, so stepFrames must run after every open and close before its state is asserted.
 */
package com.daldelia.cricketworldcup

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Must be set before setup() runs onCreate, so the app's paste fetches go to a local port
        // that nothing serves instead of leaving the machine.
        System.setProperty("paste.url", "http://127.0.0.1:1/pastebin/raw")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The drawer slides only while frames are drawn. */
    private fun stepFrames(drawer: DrawerLayout) = repeat(40) {
        // Forty 16 ms steps give about 640 ms of looper time, and computeScroll moves the drawer
        // one frame per step, which a real display would trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        drawer.computeScroll()
    }

    /**
     * Returns and removes the oldest intent not yet read, or null when the activity started
     * nothing more.
     */
    private fun nextStarted() = shadowOf(activity).nextStartedActivity

    @Test
    fun toggleOpensTheDrawerAndEveryItemClosesIt() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = activity.findViewById<NavigationView>(R.id.navigation_view).menu
        // The home item is the toolbar's drawer toggle.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        stepFrames(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        // The list order fixes the indices checked below. Each item starts from an open drawer, so
        // the check that the drawer is closed proves that this item closed it.
        val started = listOf(R.id.nav_schedule, R.id.nav_points_table, R.id.nav_teams, R.id.nav_rate_app,
            R.id.nav_share_app, R.id.about_us).map { id ->
            drawer.openDrawer(GravityCompat.START)
            stepFrames(drawer)
            // Fires the NavigationView's item-selected listener as a tap would.
            menu.performIdentifierAction(id, 0)
            stepFrames(drawer)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            nextStarted()
        }
        // Choosing the schedule starts nothing, as MainActivity already shows the schedule list.
        assertNull(started[0])
        assertEquals(PointsTableActivity::class.java.name, started[1].component!!.className)
        assertEquals(TeamActivity::class.java.name, started[2].component!!.className)
        assertEquals(Intent.ACTION_VIEW, started[3].action)
        assertEquals(Intent.ACTION_CHOOSER, started[4].action)
        // The points-table choice also logs an analytics event, which the stub writes to the log
        // under this tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("item_id=Points Table Tapped") })

        // Feeds the recorded about-us intent into a real AboutUsActivity to prove that it reaches
        // that screen.
        val aboutUs = Robolectric.buildActivity(AboutUsActivity::class.java, started[5]).setup().get()
        assertEquals("About us", aboutUs.title)
    }

    @Test
    fun optionsMenuSharesAndRatesTheApp() {
        shadowOf(activity).clickMenuItem(R.id.action_share)
        // The share choice starts a chooser whose EXTRA_INTENT holds the actual send intent.
        val share = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("Cricket World Cup", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Get this app"))

        shadowOf(activity).clickMenuItem(R.id.action_rate)
        // Robolectric does not check activities by default, so the store link is recorded even
        // though no store is installed.
        assertEquals("market://details?id=com.daldelia.cricketworldcup", nextStarted().dataString)
    }

    @Test
    fun rateOpensTheWebPageWhenNoStoreTakesTheLink() {
        // With checking on, an intent that no activity resolves throws ActivityNotFoundException,
        // so the market link fails. The fake browser below takes only http view intents, so the
        // test proves that rateApp falls back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        val packages = shadowOf(activity.packageManager)
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })

        activity.rateApp(activity)
        assertEquals("http://play.google.com/store/apps/details?id=com.daldelia.cricketworldcup", nextStarted().dataString)
    }
}
