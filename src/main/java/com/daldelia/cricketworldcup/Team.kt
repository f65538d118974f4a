/*
 * Holds one team's name and player list; TeamRowCustomAdapter matches rows by teamName.
 */
package com.daldelia.cricketworldcup

data class Team(var teamName: String, var players: List<Player>) {
}
