/*
 * Holds a match's date and time as six separate, mutable integer fields.
 */
package com.daldelia.cricketworldcup

data class MatchTime(
    var year: Int,
    var month: Int,
    var date: Int,
    var hour: Int,
    var minute: Int,
    var second: Int
)
