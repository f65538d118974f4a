/*
 * Holds one squad member as parsed by NetworkManager, with every field kept as text.
 */
package com.daldelia.cricketworldcup

data class Player(
    var playerName: String,
    var isPlayer: String,
    var hasSpecialRole: String,
    var specialRole: String,
    var role: String
)
