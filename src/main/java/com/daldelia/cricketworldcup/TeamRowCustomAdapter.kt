/*
 * Binds team names to clickable rows. Each tap logs a Firebase select-content event, then searches
 * squadList for a Team whose name matches the row's text. On a match, it serializes that team's
 * players to JSON with Gson and starts SquadActivity with the name and the JSON as extras;
 * otherwise it shows a "To Be Announced!" toast. The row count follows teamArray, not squadList,
 * so names without squads still appear.
 */
package com.daldelia.cricketworldcup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

class TeamRowCustomAdapter: BaseAdapter{

    val teamArray: Array<String>
    private val mContext: Context
    val squadList: List<Team>

    constructor(context: Context, teamArray: Array<String>,squadList:List<Team>) : super(){
        this.mContext = context
        this.teamArray = teamArray
        this.squadList = squadList

    }
    override fun getCount(): Int {
        return  teamArray.size
    }

    override fun getItem(position: Int): Any {
        return "RANDOM"
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val row = LayoutInflater.from(mContext).inflate(R.layout.row_team, parent, false)
        val myTextView = row.findViewById<TextView>(R.id.teamTextView)
        myTextView.text = teamArray[position]

        row.setOnClickListener{

            val data = Bundle()

            // All three parameters carry the same text, for example "India Tapped" for the row
            // showing India.
            data.putString(FirebaseAnalytics.Param.CONTENT_TYPE, teamArray[position]+" Tapped")

            data.putString(FirebaseAnalytics.Param.ITEM_ID, teamArray[position]+" Tapped")
            data.putString(FirebaseAnalytics.Param.ITEM_NAME, teamArray[position]+" Tapped")

            FirebaseAnalytics.getInstance(mContext).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,data)

            // Look up the squad of the tapped team
            var squadFound = false
            var squad = listOf<Player>()
            // This is a linear scan where the first team with an equal name wins. An empty
            // squadList always ends with squadFound false.
            for (team in squadList) {

                if (team.teamName == myTextView?.text) {
                    squad = team.players
                    squadFound = true
                    break
                }
            }

            if(squadFound){
                val passedIntent = Intent(mContext, SquadActivity::class.java)

                val gson = Gson()
                // SquadActivity reads these two extra keys back and parses squadData as an
                // Array<Player>, so the key names must stay in step with it.
                val squadData = gson.toJson(squad)
                passedIntent.putExtra("teamName",teamArray[position])
                passedIntent.putExtra("squadData",squadData)

                mContext.startActivity(passedIntent)


            }else{

                Toast.makeText(mContext, "To Be Announced!", Toast.LENGTH_SHORT).show()
                print("there")
            }

        }


        return row
    }
}
