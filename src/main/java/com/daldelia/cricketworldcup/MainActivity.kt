/*
 * Hosts the main screen, which combines a match list, a navigation drawer, an options menu and a
 * banner ad. onCreate sets these up in order, and the list view must be bound before the schedule
 * fetch because the fetch callback assigns its adapter. Schedule data comes from NetworkManager,
 * or from a bundled asset when no JSON arrives, and fetchJson turns either into Match and venue
 * arrays for CustomAdapter. Drawer and options clicks go to shared handlers that log a Firebase
 * Analytics select-content event and then share the app, open the store or start another activity.
 */
package com.daldelia.cricketworldcup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ListView
import com.android.volley.VolleyError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import org.json.JSONObject

 class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Passed to MobileAds.initialize in configureAds.
     */
    private val adMobAppID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX"
    /**
     * Asset read as the fallback schedule when the network callback delivers no JSON; it must hold
     * an object with matches and venues keys.
     */
    private val JSONDataFile = "schedule.txt"

    lateinit var listView: ListView
    lateinit var mAdView : AdView
    lateinit var mDrawerLayout: DrawerLayout
    lateinit var mToggle: ActionBarDrawerToggle
    private lateinit var firebaseAnalytics: FirebaseAnalytics;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Runs before the fetch so listView is set before any fetchJson call; reading an unset
        // lateinit property throws.
        configureListView()
        fetchScheduleJson()
        configureFirebase()
        configureAds()
        // Creates mToggle, which onOptionsItemSelected reads, so menu clicks rely on this having
        // run.
        configureMenu()

    }

    fun configureMenu() {
        supportActionBar?.setTitle(R.string.app_title)
        mDrawerLayout = findViewById(R.id.drawer_layout)
        mToggle = ActionBarDrawerToggle(this, mDrawerLayout, 0, 0)
        mDrawerLayout.addDrawerListener(mToggle)
        // syncState matches the drawer icon to the drawer's current open or closed state, and the
        // next line shows that icon in the action bar.
        mToggle.syncState()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        var nv = findViewById<NavigationView>(R.id.navigation_view)
        // Drawer item taps are delivered to onNavigationItemSelected in this activity.
        nv.setNavigationItemSelectedListener(this)
    }

    fun configureAds() {
        MobileAds.initialize(this, adMobAppID)
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    fun configureFirebase() {
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // register the app
        var firebaseMessaging = FirebaseMessaging.getInstance()
        // Lets Firebase Messaging create its registration token automatically.
        firebaseMessaging.isAutoInitEnabled = true
        // The instance ID is fetched asynchronously, and on failure the listener logs the
        // exception and returns early.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.d("TAG", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }
                val token: String? = task.result?.token
            })
    }

    fun configureListView() {
        listView = findViewById(R.id.main_listView)
    }

    /**
     *
     * Fetch schedule json and feed it to the list view
     */
    fun fetchScheduleJson() {
        // call the fetch API and if it returns nothing then use the schedule.txt file from assets
        NetworkManager.fetchSchedule(this, fun(json: JSONObject?, error: VolleyError?) {
            // A null json means the request gave nothing, whatever the error, so the bundled asset
            // is parsed instead.
            if (json != null) {
                fetchJson(json)
            } else {
                // use closes the reader after readText, even if reading throws.
                val scheduleJSONString = application.assets.open(JSONDataFile).bufferedReader()
                    .use { it.readText() }
                var scheduleJSONObject = JSONObject(scheduleJSONString)
                fetchJson(scheduleJSONObject)
            }
        })
    }

    fun fetchJson(scheduleJSONObject: JSONObject) {
        System.out.println("_____________________________________")
        // getString returns the raw JSON text of each array, which Gson parses below, and a
        // missing key throws JSONException.
        val matches = scheduleJSONObject.getString("matches")
        val venues = scheduleJSONObject.getString("venues")
        val builder = GsonBuilder();
        val gson = builder.create();
        // Gson maps each match object's keys onto Match's constructor property names, for example
        // unique_id and team1, so the JSON keys must match those names.
        val matchList = gson.fromJson(matches, Array<Match>::class.java);
        var venuesArray = gson.fromJson(venues, Array<String>::class.java);
        // Assigning a new adapter redraws the list with these matches and venues.
        listView.adapter = CustomAdapter(this, matchList, venuesArray);
    }

    /**
     * options menu to display share app and rate app menu
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.wc_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * handle nav item select
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.nav_schedule) {
            // nothing
        } else if (item.itemId == R.id.nav_points_table) {
            displayPointsTable(this)
        } else if (item.itemId == R.id.nav_teams) {
            displayTeams(this)
        } else if (item.itemId == R.id.nav_rate_app) {
            rateApp(this)
        } else if (item.itemId == R.id.nav_share_app) {
            shareApp(this)
        } else if (item.itemId == R.id.about_us) {
            openAboutUsActivity()
        }
        // Every branch ends by closing the drawer and returning true, including the schedule
        // branch that does nothing, so the tapped item shows as selected.
        mDrawerLayout.closeDrawer(GravityCompat.START)
        return true;
    }

    /**
     * handle the action bar menu clicks
     * @param item
     * @return true if the click was handled
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toggle is checked first so the home icon opens or closes the drawer, and returning
        // false lets the framework handle any other item.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        } else if (item?.itemId == R.id.action_share) {
            shareApp(this)
            return true
        } else if (item?.itemId == R.id.action_rate) {
            rateApp(this)
            return true
        }
        return false;
    }

    /**
     * share the app with friends
     * @param context
     */
    fun shareApp(context: Context) {
        // Each tap handler logs one SELECT_CONTENT event whose content type, item id and item name
        // all carry the same label.
        var firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        var bundle  = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Tapped");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Share Tapped");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share Tapped");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            val shareMessage = "\nGet this app and get all updates of Cricket World Cup 2019\n" + "https://cricketapp.example/tryItOut"

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            // createChooser shows the app picker each time instead of a remembered default.
            startActivity(Intent.createChooser(shareIntent, "Share app"))
        } catch (e: Exception) {
        }
    }

    /**
     * opens playstore for rate purpose
     * @param context
     */
    fun rateApp(context: Context) {
        var firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        var bundle  = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Rate Tapped");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Rate Tapped");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Rate Tapped");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        try {
            // The market scheme needs a store app, and if none handles it startActivity throws
            // ActivityNotFoundException, so the catch opens the same details page on the web using
            // packageName.
            val uri = Uri.parse("market://details?id=" + packageName);
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri);
            startActivity(myAppLinkToMarket);
        } catch (e: Exception) {
            val uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
            startActivity(myAppLinkToMarket);
        }
    }

    /**
     * display teams in detail
     * @param context
     */
    fun displayTeams(context: Context) {
        var firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        var bundle  = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Teams Tapped");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Teams Tapped");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Teams Tapped");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // The context parameter only feeds analytics, and the intent is built from this activity.
        val intent = Intent(this, TeamActivity::class.java);
        startActivity(intent);
    }

    /**
     * display points table activity
     * @param context
     */
    fun displayPointsTable(context: Context) {
        var firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        var bundle  = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Points Table Tapped");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Points Table Tapped");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Points Table Tapped");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        val intent = Intent(this, PointsTableActivity::class.java);
        startActivity(intent);
    }

    /**
     * opens about us activity
     */
    fun openAboutUsActivity() {
        // Unlike the other handlers, this logs no analytics event.
        val intent = Intent(this, AboutUsActivity::class.java);
        startActivity(intent);
    }
}
