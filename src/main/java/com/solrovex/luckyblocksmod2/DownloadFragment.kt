/*
 * Shows the download screen, whose button opens DownloadActivity. When the shared
 * SplashScreenActivity.usingAds flag is set, it also loads a native express ad. The ad path
 * initializes the Mobile Ads SDK, reveals the ad view and sets muted video options. It then
 * attaches callbacks that only log and issues the request last, so both callbacks are in place
 * before a result can arrive.
 */
package com.solrovex.luckyblocksmod2

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions

class DownloadFragment : Fragment() {
    private lateinit var mAdView: NativeExpressAdView
    private lateinit var mVideoController: VideoController
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_download, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The button and ad view are found in the hosting activity's views, not in the view
        // parameter; activity!! throws if the fragment is detached, and a missing id makes the
        // next call fail.
        val button = activity!!.findViewById<Button>(R.id.download_button)
        button.setOnClickListener {
            // The intent is built from the application context but launched through the fragment's
            // own startActivity.
            startActivity(
                Intent(
                    activity!!.applicationContext, DownloadActivity::class.java
                )
            )
        }

        if (SplashScreenActivity.usingAds) {
            MobileAds.initialize(activity!!.applicationContext, getString(R.string.admob_app_id))
            mAdView = activity!!.findViewById(R.id.adView3)
            // The view is made visible only on this path, so with ads off it keeps the visibility
            // the layout gives it.
            mAdView.visibility = View.VISIBLE
            mAdView.videoOptions = VideoOptions.Builder().setStartMuted(true).build()

            mVideoController = mAdView.videoController
            mVideoController.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    Log.d("MYLOG", "Video playback is finished.")
                    super.onVideoEnd()
                }
            }

            mAdView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // mVideoController is already assigned here because loadAd is only called
                    // after both fields are set.
                    if (mVideoController.hasVideoContent()) {
                        Log.d("MYLOG", "Received an ad that contains a video asset.")
                    } else {
                        Log.d("MYLOG", "Received an ad that does not contain a video asset.")
                    }
                }
            }

            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        }
    }
}
