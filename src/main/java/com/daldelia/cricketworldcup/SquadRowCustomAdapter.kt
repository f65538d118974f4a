/*
 * Adapts an array of Player to squad rows. Each getView call inflates row_squad and fills a name
 * line and a role line from the player at that position.
 */
package com.daldelia.cricketworldcup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

class SquadRowCustomAdapter : BaseAdapter {

    private val mContext: Context
    val squadList: Array<Player>



    constructor(context:Context,squadList:Array<Player>):super(){
        this.mContext = context
        this.squadList = squadList
    }
    override fun getCount(): Int {

        return squadList.size
    }

    override fun getItem(position: Int): Any {
        return "RANDOM"
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val row = LayoutInflater.from(mContext).inflate(R.layout.row_squad, parent, false)
        val playerName = row.findViewById<TextView>(R.id.playerNameTextView)
        val playerRole = row.findViewById<TextView>(R.id.playerRoleTextView)

        val playerData = squadList[position]
        playerName.text = ""

        // The flag is compared with the string "1". With "1", the special role is appended, giving
        // "A - B" for name A and special role B. Any other value, such as "0", shows only the
        // name.
        if(playerData.hasSpecialRole=="1"){

            playerName.text = playerData.playerName+ " - "+playerData.specialRole

        }else{
            playerName.text = playerData.playerName
        }

        playerRole.text = ""
        // The role line stays empty unless isPlayer is "1".
        if(playerData.isPlayer=="1"){
            playerRole.text =playerData.role
        }


        return row
    }
}
