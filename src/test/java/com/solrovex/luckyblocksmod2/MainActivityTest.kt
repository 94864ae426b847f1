/*
 * Drives MainActivity's drawer under Robolectric and checks the navigation destination, the ad
 * views' visibility and the intents the activity starts. The same walk runs once with
 * SplashScreenActivity.usingAds on and once with it off. The shadow's queue of started activities
 * is read in order, and each read takes one intent off it.
 */
package com.solrovex.luckyblocksmod2

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.navigation.findNavController
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val market = Uri.parse("market://details?id=com.solrovex.luckyblocksmod2")

    /**
     * usingAds is set on the class, not on an instance, so it outlives a test; putting it back to
     * true restores the default for the next test.
     */
    @After
    fun adsBackOn() {
        SplashScreenActivity.usingAds = true
    }

    private fun open(ads: Boolean): MainActivity {
        SplashScreenActivity.usingAds = ads
        return AppHost.start(Intent(app, MainActivity::class.java)) as MainActivity
    }

    /**
     * Fires the drawer item as a tap would, then drains the main looper so any posted navigation
     * has happened before the caller asserts.
     */
    private fun MainActivity.tap(id: Int) {
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val MainActivity.screen get() = findNavController(R.id.nav_host_fragment).currentDestination!!.id

    /**
     * Counts entries on the NavHostFragment's child back stack; comparing the count before and
     * after a tap shows whether a destination was pushed again.
     */
    private val MainActivity.depth
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.backStackEntryCount

    private fun walkTheDrawer(ads: Boolean) {
        // Expected visibility for every ad view: VISIBLE with ads on, GONE with them off.
        val adShown = if (ads) View.VISIBLE else View.GONE
        val activity = open(ads)
        assertEquals(R.id.nav_home, activity.screen)
        assertEquals(adShown, activity.findViewById<View>(R.id.adView1).visibility)

        activity.tap(R.id.nav_instructions)
        assertEquals(R.id.nav_instructions, activity.screen)
        assertEquals(adShown, activity.findViewById<View>(R.id.adView2).visibility)
        activity.onSupportNavigateUp()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.nav_home, activity.screen)

        activity.tap(R.id.nav_download)
        assertEquals(R.id.nav_download, activity.screen)
        assertEquals(adShown, activity.findViewById<View>(R.id.adView3).visibility)
        activity.findViewById<Button>(R.id.download_button).performClick()
        // This read removes the DownloadActivity intent from the queue, so the read after the rate
        // tap sees only the market intent.
        assertEquals(DownloadActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val depth = activity.depth
        activity.tap(R.id.nav_download)
        assertEquals("a second tap stacks no second copy", depth, activity.depth)

        activity.tap(R.id.nav_home)
        assertEquals(R.id.nav_home, activity.screen)
        activity.tap(R.id.nav_rate)
        assertEquals(market, shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun drawerWithAdsRunsTheCodesOwnListeners() = walkTheDrawer(ads = true)

    @Test
    fun drawerWithoutAdsRunsThroughNavigationUi() = walkTheDrawer(ads = false)

    @Test
    fun rateFallsBackToTheWebPageWhereNoAppHandlesMarket() {
        val activity = open(ads = false)
        val web = Uri.parse("https://play.google.com/store/apps/details?id=com.solrovex.luckyblocksmod2")
        // Only the https page gets a handler. With checkActivities(true), starting an intent that
        // no activity resolves throws, so the market intent fails and the web one must follow.
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), handler)
        shadowOf(app).checkActivities(true)
        activity.tap(R.id.nav_rate)
        assertEquals(web, shadowOf(app).nextStartedActivity.data)
    }
}
