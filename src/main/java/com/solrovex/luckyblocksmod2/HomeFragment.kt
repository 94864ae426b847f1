/*
 * Inflates the home screen and, only when SplashScreenActivity.usingAds is set, loads a native
 * express ad into the view with id adView1. The ad setup in onViewCreated runs in a fixed order.
 * It initializes the SDK with the app id string, shows the view and sets muted video options. It
 * then registers logging callbacks for video end and ad load, and sends the request last so both
 * callbacks exist before any result arrives.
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

class HomeFragment : Fragment() {
    private lateinit var mAdView: NativeExpressAdView
    private lateinit var mVideoController: VideoController


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (SplashScreenActivity.usingAds) {
            MobileAds.initialize(activity!!.applicationContext, getString(R.string.admob_app_id))
            // adView1 is taken from the hosting activity's view tree rather than this fragment's
            // view; activity!! throws if the fragment is not attached.
            mAdView = activity!!.findViewById(R.id.adView1)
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
                    // hasVideoContent reports whether the delivered ad carries a video asset;
                    // either way the outcome is only logged under the MYLOG tag.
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
