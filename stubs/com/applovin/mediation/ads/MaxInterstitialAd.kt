// Stand-in for the AppLovin MAX SDK (an ad service, not served here): full-screen ads that never
// fill, so isReady stays false and the app's code goes straight on.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxRewardedAdListener

class MaxInterstitialAd(adUnitId: String, activity: Activity?) {
    val isReady: Boolean
        get() = false

    /**
     * Never loads or calls the listener, and isReady stays false, unlike the SDK.
     */
    fun loadAd() {}

    fun showAd() {}

    fun setListener(listener: MaxAdListener) {}
}

class MaxRewardedAd private constructor(adUnitId: String) {
    val isReady: Boolean
        get() = false

    fun loadAd() {}

    fun showAd() {}

    fun setListener(listener: MaxRewardedAdListener) {}

    companion object {
        @JvmStatic
        fun getInstance(adUnitId: String, activity: Activity?) = MaxRewardedAd(adUnitId)
    }
}
