/*
 * Checks app start under Robolectric. The launcher intent must open SplashScreenActivity and, with
 * started activities followed on a real clock for up to 30 s, reach MainActivity with ads on or
 * off. The application must also log its AppMetrica activation and report resumed activities.
 */
package com.solrovex.luckyblocksmod2

import android.app.Activity
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun adsBackOn() {
        SplashScreenActivity.usingAds = true
    }

    private fun launcherReachesMain(ads: Boolean) {
        SplashScreenActivity.usingAds = ads
        val splash = AppHost.launch()
        assertTrue(splash is SplashScreenActivity)
        assertTrue(AppHost.follow(splash, 30_000) { it is MainActivity } is MainActivity)
        assertTrue(splash.isFinishing)
        // The finished splash still holds its views, so its progress bar must have reached 100
        // before the hand-off.
        assertEquals(100f, splash.findViewById<CircularProgressBar>(R.id.cp).progress)
    }

    @Test
    fun withAdsTheFailedAdRequestLeadsOnToMain() = launcherReachesMain(ads = true)

    @Test
    fun withoutAdsTheTimerLeadsOnToMain() = launcherReachesMain(ads = false)

    @Test
    fun applicationActivatesAppMetricaWithActivityTracking() {
        val logs = { ShadowLog.getLogsForTag("AppMetrica").map { it.msg } }
        assertTrue(logs().any { it.startsWith("activated") })
        // Resuming any activity under the application fires the callback; a plain Activity logs
        // its simple name.
        Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue("resumed Activity" in logs())
    }
}
