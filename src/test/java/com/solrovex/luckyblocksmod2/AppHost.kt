package com.solrovex.luckyblocksmod2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part, as Android does it under Robolectric: the launcher intent from the manifest,
 * then each activity that the app starts, while both Robolectric's clock and the real one run (the
 * app's timers are real threads).
 */
object AppHost {
    private val app get() = RuntimeEnvironment.getApplication()

    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs for up to [millis] of real time, or until [done] holds for the newest activity. */
    fun follow(from: Activity, millis: Long, done: (Activity) -> Boolean = { false }): Activity {
        var current = from
        val end = System.currentTimeMillis() + millis
        while (!done(current) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
            shadowOf(app).nextStartedActivity?.let { current = start(it) }
        }
        return current
    }
}
