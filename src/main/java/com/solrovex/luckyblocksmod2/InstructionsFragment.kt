/*
 * Inflates the instructions screen and, when SplashScreenActivity.usingAds is true, fills the
 * adView2 slot with a native express ad. onViewCreated first initializes Mobile Ads and makes the
 * slot visible with video set to start muted. It then sets the video controller's end callback and
 * the ad listener, both of which only write debug logs, before calling loadAd. With the flag off,
 * nothing beyond inflation happens and the lateinit fields stay unset.
 */
package com.solrovex.luckyblocksmod2

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions

class InstructionsFragment : Fragment() {
    private lateinit var mAdView: NativeExpressAdView
    private lateinit var mVideoController: VideoController

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_instructions, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (SplashScreenActivity.usingAds) {
            MobileAds.initialize(activity!!.applicationContext, getString(R.string.admob_app_id))
            // adView2 is looked up in the activity that hosts this fragment, so that activity's
            // layout must contain it; activity!! throws if the fragment is not attached.
            mAdView = activity!!.findViewById(R.id.adView2)
            mAdView.visibility = View.VISIBLE
            mAdView.videoOptions = VideoOptions.Builder().setStartMuted(true).build()

            mVideoController = mAdView.videoController
            // The controller is read from the ad view before loading, so the callbacks set on it
            // and checked in onAdLoaded belong to the same ad.
            mVideoController.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    Log.d("MYLOG", "Video playback is finished.")
                    super.onVideoEnd()
                }
            }

            mAdView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Tells whether the ad that just loaded has a video asset; the answer is only
                    // logged and changes nothing else.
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
