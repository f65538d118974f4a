/*
 * Shows the points table. onCreate builds the screen, starts ads and looks up the ListView, then
 * asks NetworkManager for the points JSON. The callback, fetchJson, takes the "points_table"
 * string from the response, parses it with Gson into an array of Points and installs a
 * PointsCustomAdapter.
 */
package com.daldelia.cricketworldcup

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ListView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.GsonBuilder

import org.json.JSONObject

class PointsTableActivity : AppCompatActivity() {


    lateinit var mAdView: AdView
    private val adMobAppID = "ca-app-pub-0000000000000000~0000000000"

    lateinit var listView:ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_table)

        title ="World Cup 2019 Points Table"

        configureAds()
        configureListView()


        // This must come after configureListView, because fetchJson writes to the lateinit
        // listView and that property throws if read before it is assigned.
        fetchPointsJson()
    }

    fun configureAds(){

        MobileAds.initialize(this@PointsTableActivity, adMobAppID)

        mAdView = findViewById<AdView>(R.id.pointsAdView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    fun configureListView(){

        listView = findViewById<ListView>(R.id.pointsListView)
    }

    fun fetchPointsJson(){

        NetworkManager.fetchPoints(this, { fetchJson(it) })

    }

    fun fetchJson( jsonObject:JSONObject){

        val gson = GsonBuilder().create()



        // getString throws JSONException when the key is absent. The value is JSON array text,
        // which Gson parses on the next line.
        val pointsData = jsonObject.getString("points_table")
        val pointsTable = gson.fromJson(pointsData, Array<Points>::class.java)
        val adapter = PointsCustomAdapter(this,pointsTable)

        listView.adapter = adapter
    }
}
