/*
 * Runs one activity headlessly for a manual look. It takes the class name from the activity system
 * property, builds and resumes the activity, and pumps the main looper for about 4 s so paste
 * replies land. It then walks the view tree printing visible texts and draws the decor view into a
 * PNG. NATIVE graphics mode makes drawing produce real pixels, which the PNG needs.
 */
package com.daldelia.cricketworldcup

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The host's part, as a phone does it: creates the activity named by -Dactivity (MainActivity when
 * none is named), shows it, waits for the paste replies, prints the screen's texts in order and
 * saves a PNG of the screen to target/<activity>.png. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val name = System.getProperty("activity", "MainActivity")
        // Class.forName throws for an unknown name, and asSubclass throws ClassCastException when
        // the class is not an Activity.
        val activityClass = Class.forName("com.daldelia.cricketworldcup.$name").asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass).setup().get()
        // Forty rounds of 100 ms give 4 s of real time for Volley's threads and 4 s of looper time
        // for their replies.
        repeat(40) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val screen = activity.window.decorView
        printTexts(screen)
        // The size comes from the layout done in setup; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory. PNG is lossless, so the quality of 100
        // has no effect.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/$name.png")
    }

    private fun printTexts(view: View) {
        // Skips invisible and gone subtrees entirely. The walk is depth-first, parent before
        // children, so texts print in layout order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
