/*
 * Shows one team's squad. onCreate reads the team name and a JSON array of players from the
 * launching intent's extras and parses the array with Gson into squadData. It then sets the title,
 * starts ads and binds a SquadRowCustomAdapter over that array.
 */
package com.daldelia.cricketworldcup

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ListView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.gson.GsonBuilder

class SquadActivity : AppCompatActivity() {

    private val adMobAppID = "ca-app-pub-0000000000000000~0000000000"
    var squadData = arrayOf<Player>()
    lateinit var mAdView:AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_squad)

        val teamName = intent.getStringExtra("teamName")+" World Cup Squad"

        val gson = GsonBuilder().create()


        // This local shadows the squadData property, so the parsed result has to be assigned
        // through this.squadData for loadListView to see it.
        val squadData = intent.extras.getString("squadData")
         this.squadData = gson.fromJson(squadData, Array<Player>::class.java)



        title = teamName

        configureAds()

        loadListView()
    }

    fun configureAds(){

        MobileAds.initialize(this, adMobAppID)

        mAdView = findViewById<AdView>(R.id.squadAdView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    fun loadListView(){
       val lv = findViewById<ListView>(R.id.squadListView)

        lv.adapter = SquadRowCustomAdapter(this,squadData)
    }
}
