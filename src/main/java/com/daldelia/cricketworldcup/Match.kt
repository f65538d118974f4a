/*
 * Holds one scheduled match, which Gson fills from the schedule JSON.
 */
package com.daldelia.cricketworldcup

data class Match(val unique_id: Int, val dateTimeGMT: String,
                 val team1: String, val team2: String,
                 val type: String, val result: String, var matchTimeDetail: MatchTime)
