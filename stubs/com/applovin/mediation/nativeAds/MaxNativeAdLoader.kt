// Stand-in for the AppLovin MAX SDK (an ad service, not served here): a native ad loader with no
// fill. Each load reports its failure to the listener later, on the main looper.
package com.applovin.mediation.nativeAds

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

class MaxNativeAdView(context: Context) : FrameLayout(context)

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
}

class MaxNativeAdLoader(private val adUnitId: String, activity: Activity?) {
    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        // Always fails here, unlike the SDK, which can load an ad.
        Handler(Looper.getMainLooper()).post { listener?.onNativeAdLoadFailed(adUnitId, MaxError()) }
    }

    fun destroy(ad: MaxAd?) {}
}
