/*
 * Feeds a ListView with one points-table row per Points element. getCount reports the array
 * length, and getView inflates row_points_table and copies the chosen element's seven fields into
 * its TextViews. The array comes in through the constructor and is never changed here, so the list
 * shows exactly what the caller parsed.
 */
package com.daldelia.cricketworldcup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

class PointsCustomAdapter: BaseAdapter{

    val pointsList: Array<Points>
    private val mContext: Context

    constructor(context:Context, pointsList:Array<Points>):super(){

        this.pointsList=pointsList
        this.mContext=context
    }

    override fun getCount(): Int {

        return pointsList.size
    }

    override fun getItem(position: Int): Any {

        return "RANDOM"
    }

    override fun getItemId(position: Int): Long {

        // The row index doubles as its id, so position 3 gives id 3L.
        return  position.toLong()
    }

    /**
     * Every call inflates a new row. Position indexes pointsList directly, so it must stay below
     * getCount().
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val row = LayoutInflater.from(mContext).inflate(R.layout.row_points_table,parent,false)

        val teamNameTV = row.findViewById<TextView>(R.id.teamName_textView)
        val matchesTV = row.findViewById<TextView>(R.id.matches_textView)
        val winTV = row.findViewById<TextView>(R.id.win_textView)
        val lossTV = row.findViewById<TextView>(R.id.lossTextView)
        val pointsTV = row.findViewById<TextView>(R.id.pointsTextView)
        val runrateTV = row.findViewById<TextView>(R.id.runrate_textView)
        val drawTV =  row.findViewById<TextView>(R.id.draw_textView)

        val rowData = pointsList[position]

        teamNameTV.text=rowData.teamName
        matchesTV.text = rowData.matches
        winTV.text=rowData.wins
        lossTV.text=rowData.losses
        pointsTV.text=rowData.points
        runrateTV.text=rowData.runrate
        drawTV.text=rowData.draws

        return  row
    }

}
