/*
 * Shows a splash screen whose progress ring fills over 4.5 s, then opens MainActivity and
 * finishes. With usingAds on, it initializes the Mobile Ads SDK and loads an interstitial.
 * MainActivity starts once that load finishes or fails, and the ad is shown over it if loaded.
 * With ads off, a timer starts MainActivity after 3.5 s. MainActivity also reads the companion
 * flag usingAds to decide whether to wire its ad listeners.
 */
package com.solrovex.luckyblocksmod2

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import java.util.Timer
import java.util.TimerTask

class SplashScreenActivity : AppCompatActivity() {
    private lateinit var circularProgressBar: CircularProgressBar
    internal var mInterstitialSplash: InterstitialAd? = InterstitialAd(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        circularProgressBar =  findViewById(R.id.cp)

        circularProgressBar.apply {
            progressBarWidth = 20f
            backgroundProgressBarWidth = 10f
            setProgressWithAnimation(100f, 4500)
        }

        if (usingAds) {
            MobileAds.initialize(this, getString(R.string.admob_app_id))
            loadInter(0)
        }
        else {
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    startMainActivity()
                }
            }, 3500)
        }


    }

    internal fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Removes the splash from the back stack, so Back from MainActivity does not return here.
        finish()
    }

    internal  fun loadInter(id: Int) {
        mInterstitialSplash = null
        // Each call replaces the field with a fresh ad object. The callbacks read the field, so
        // they act on whichever ad the latest call created.
        mInterstitialSplash = InterstitialAd(this)
        mInterstitialSplash!!.adUnitId = getString(R.string.ad_id_interstitial)
        mInterstitialSplash!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The main screen opens in any case; the ad is shown over it when ready.
                val isLoaded = mInterstitialSplash!!.isLoaded
                startMainActivity()
                if (isLoaded) {
                    mInterstitialSplash!!.show()
                } else {
                    // Retries with a new ad object after MainActivity has already been started
                    // above.
                    loadInter(id + 1)
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Waits 500 ms on a timer thread, then switches to the UI thread, where starting
                // the activity and showing the ad take place.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            val isLoaded = mInterstitialSplash!!.isLoaded
                            startMainActivity()
                            if (isLoaded) {
                                mInterstitialSplash!!.show()
                            }
                        }
                    }
                }, 500)
            }
        }
        mInterstitialSplash!!.loadAd(AdRequest.Builder().build())
    }

    companion object {
        var usingAds = true
    }
}
