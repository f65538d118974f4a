/*
 * Shows the about-us layout as its own screen and sets the title to "About us", the text
 * NavigationTest checks.
 */
package com.daldelia.cricketworldcup

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        title = "About us"
    }
}
