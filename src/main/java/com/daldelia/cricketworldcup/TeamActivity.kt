/*
 * Lists ten fixed team names and lets each row open that team's squad once NetworkManager delivers
 * the squads. onCreate starts the fetch, then starts ads and fills teamsArray. The list view gets
 * its adapter only inside the fetch callback.
 */
package com.daldelia.cricketworldcup

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ListView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import java.util.ArrayList

class TeamActivity : AppCompatActivity() {

    lateinit var teamsArray:Array<String>
    /**
     * Stays empty until the fetch callback replaces it.
     */
    var squadList: List<Team> = ArrayList()

    lateinit var mAdView:AdView
    private val adMobAppID = "ca-app-pub-0000000000000000~0000000000"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team)

        title ="World Cup 2019 Teams"
        fetchTeamJSON()
        configureAds()
        loadData()

    }

    fun fetchTeamJSON(){
        // The callback replaces squadList and rebuilds the adapter. loadListView reads the
        // lateinit teamsArray, so loadData must already have run when this callback fires.
        NetworkManager.fetchTeamSquadInfo(this, {it->

            this.squadList = it

            loadListView()
        })


    }



    fun loadData(){
        teamsArray = arrayOf("Afghanistan","Australia","Bangladesh","England","India","New Zealand","Pakistan","South Africa", "Sri Lanka","West Indies")
    }

    fun loadListView(){
        val myListView= findViewById<ListView>(R.id.teamListView)
        myListView.adapter = TeamRowCustomAdapter(this,teamsArray,squadList)
    }

    fun configureAds(){

        MobileAds.initialize(this, adMobAppID)

        mAdView = findViewById<AdView>(R.id.teamAdView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }
}
