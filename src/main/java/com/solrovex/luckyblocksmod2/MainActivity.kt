/*
 * Hosts the app's navigation: the toolbar and the drawer are bound to one NavController, with
 * nav_home as the only top-level destination. When SplashScreenActivity.usingAds is set, the
 * drawer items are rebound. Each tap then navigates or rates, closes the drawer and tries to show
 * an interstitial, which is reloaded for the next tap. The rate action opens the store listing
 * through a market URI and falls back to the web page when nothing handles that URI.
 */
package com.solrovex.luckyblocksmod2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)

        // Only nav_home counts as top-level, so other destinations show an Up arrow. Passing
        // drawerLayout gives the home screen the drawer toggle.
        appBarConfiguration = AppBarConfiguration(
            setOf(R.id.nav_home), drawerLayout)
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // Rate is no destination: its tap opens the store page instead.
        navView.menu.getItem(3).setOnMenuItemClickListener { rate(); true }
        // Single-top stops a repeated tap on the current item from stacking another copy of that
        // destination.
        val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .build()
        // These listeners replace the ones setupWithNavController put on items 0 to 2 and the rate
        // listener on item 3. Item indices must therefore match the menu order.
        if (SplashScreenActivity.usingAds) {
            // Must run before any listener below fires, since showInterstitial reads the lateinit
            // ad field.
            initAds()
            navView.menu.getItem(0).setOnMenuItemClickListener {
                navController.navigate(R.id.nav_home, null, navOptions)
                drawerLayout.closeDrawers()
                showInterstitial()
                true
            }
            navView.menu.getItem(1).setOnMenuItemClickListener {
                navController.navigate(R.id.nav_instructions, null, navOptions)
                drawerLayout.closeDrawers()
                showInterstitial()
                true
            }
            navView.menu.getItem(2).setOnMenuItemClickListener {
                navController.navigate(R.id.nav_download, null, navOptions)
                drawerLayout.closeDrawers()
                showInterstitial()
                true
            }
            navView.menu.getItem(3).setOnMenuItemClickListener {
                rate()
                drawerLayout.closeDrawers()
                showInterstitial()
                true
            }
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // Falls back to the default Up handling when the controller has nothing to pop.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    private fun initAds() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ad_id_interstitial)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun showInterstitial() {
        // Show the ad if it's ready, then request the next one.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
        // Reloading after every call, whether shown or not, keeps an ad pending for the next tap.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun rate() {
        var uri = Uri.parse("market://details?id=$packageName")
        var goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }
}
