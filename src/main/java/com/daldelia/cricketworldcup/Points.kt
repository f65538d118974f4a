/*
 * Holds one team's row of a points table, with every figure stored as a string.
 */
package com.daldelia.cricketworldcup

data class Points(
    val teamName: String,
    val matches: String,
    val wins: String,
    val losses: String,
    val draws: String,
    val points: String,
    val runrate: String
)
