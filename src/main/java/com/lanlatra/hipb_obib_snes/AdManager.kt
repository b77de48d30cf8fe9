/*
 * Keeps app-wide ad state in one object and drives AppLovin MAX interstitial, rewarded and native
 * ads, plus a custom dialog that embeds a native ad. Interstitial and rewarded ads each live in
 * one field, which is created or reloaded by its load function and shown by its show function. The
 * show functions report back through small callback interfaces, so the caller can carry on whether
 * or not an ad appeared. A show call on an ad that is not ready starts a load and lets the caller
 * continue at once. The object also keeps a shared item list and a selected position for other
 * screens.
 */
package com.lanlatra.hipb_obib_snes

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.bumptech.glide.Glide
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import kotlin.math.pow

object AdManager {
    @JvmField
    var items: List<AppItem>? = null
    @JvmField
    var selectedPosition = 0
    @JvmField
    var sourceUrl = decodeBase64("aHR0cHM6Ly9hcmNoaXZlLm9yZy9kb3dubG9hZC9ZYWtpNDg1NFVqdWU3OElrby9XZWFwb25zSnMuanNvbg==")
    @JvmField
    var helpUrl = decodeBase64("aHR0cHM6Ly92b2xrYW5vZ2FtZS5ibG9nc3BvdC5jb20vMjAyMS8wNi9tb2QtYW5kLW1hcC1pbnN0YWxsYXRpb24taW5zdHJ1Y3Rpb25zLmh0bWw=")
    @JvmField
    var updateUrl = decodeBase64("aHR0cHM6Ly9jcmFmdHVwZGF0ZXMuYmxvZ3Nwb3QuY29tLzIwMjEvMTAvVWRhcHRlTW9kLmh0bWw=")

    private val interstitialAdUnitId = "INTERSTITIAL_AD_UNIT_ID"
    private val rewardedAdUnitId = "REWARDED_AD_UNIT_ID"
    val nativeAdUnitId = "NATIVE_AD_UNIT_ID"

    private var interstitialAd: MaxInterstitialAd? = null
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * Backoff counter for interstitial load failures, reset to 0 by onAdLoaded in the listener
     * that showInterstitialAd attaches.
     */
    var retryAttempt = 0

    /**
     * Counts skipped calls to showInterstitialAd, cycling through 0, 1 and 2.
     */
    private var interstitialCounter = 0
    @JvmField
    var dialog: Dialog? = null

    var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * Newest native ad shown; the previous one is destroyed through the loader when a newer ad
     * arrives.
     */
    var nativeAd: MaxAd? = null

    @JvmStatic
    fun showRewardedAd(context: Context?, callback: DismissCallback) {
        // loadRewardedAd must have run first, because rewardedAd is force-unwrapped here.
        if (rewardedAd!!.isReady) {
            rewardedAd!!.showAd()
            // This listener replaces any earlier one; only onAdHidden and onAdDisplayFailed call
            // the callback.
            rewardedAd!!.setListener(object : MaxRewardedAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                }

                override fun onAdDisplayed(ad: MaxAd) {
                }

                override fun onAdHidden(ad: MaxAd) {
                    callback.onDismissed()
                }

                override fun onAdClicked(ad: MaxAd) {
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    // Reload so the next call finds a fresh ad, then let the caller go on.
                    loadRewardedAd(context)
                    callback.onDismissed()
                }

                override fun onRewardedVideoStarted(ad: MaxAd) {
                }

                override fun onRewardedVideoCompleted(ad: MaxAd) {
                }

                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                }
            })
        }
        else {
            // Not ready: request a load and return control to the caller at once, with no ad
            // shown.
            loadRewardedAd(context)
            callback.onDismissed()
        }
    }

    // The interstitial is only shown on every third call
    @JvmStatic
    fun showInterstitialAd(context: Context?, callback: Callback) {
        // Cycle traced: counter 0 skips and becomes 1, 1 skips and becomes 2, and 2 resets to 0
        // and tries to show.
        if (interstitialCounter == 2) {
            interstitialCounter = 0
            // interstitialAd must already have been created by loadInterstitialAd, since it is
            // force-unwrapped.
            if (interstitialAd!!.isReady) {
                interstitialAd!!.showAd()
                // The listener is attached after showAd. The caller continues once, from the first
                // of onAdHidden, onAdDisplayFailed or onAdLoadFailed; later reloads do not repeat it.
                var continued = false
                fun continueOnce() {
                    if (!continued) {
                        continued = true
                        callback.onComplete()
                    }
                }
                interstitialAd!!.setListener(object : MaxAdListener {
                    override fun onAdLoaded(ad: MaxAd) {
                        retryAttempt = 0
                    }

                    override fun onAdDisplayed(ad: MaxAd) {
                    }

                    // A new ad is requested after hiding, so a later third call has one to show.
                    override fun onAdHidden(ad: MaxAd) {
                        loadInterstitialAd(context)
                        continueOnce()
                    }

                    override fun onAdClicked(ad: MaxAd) {
                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        // With retryAttempt at 0 the delay is 2^0 = 1 s. Each failure doubles it until
                        // a load succeeds; the cap of 6 limits it to 2^6 = 64 s.
                        val retry = Math.min(6, retryAttempt++)
                        // For retryAttempt 3: retry is 3, 2^3 is 8 s, so 8000 ms, and retryAttempt
                        // becomes 4.
                        val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(retry.toDouble()).toLong())

                        // Handler() binds to the Looper of the calling thread, so this callback
                        // needs a thread that has one.
                        Handler().postDelayed({
                            loadInterstitialAd(context)
                        }, delayMillis)

                        continueOnce()
                    }

                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        loadInterstitialAd(context)
                        continueOnce()
                    }
                })
            }
            else {
                loadInterstitialAd(context)
                callback.onComplete()
            }
        }
        else {
            // Skipped calls let the caller continue first, then advance the counter.
            callback.onComplete()
            interstitialCounter++
        }
    }

    @JvmStatic
    fun loadNativeAd(context: Context?, layout: FrameLayout, callback: LoadFailedCallback) {
        // context must be an Activity or null; any other Context makes the cast throw.
        nativeAdLoader = MaxNativeAdLoader(nativeAdUnitId, context as Activity?)
        nativeAdLoader!!.loadAd()
        // Each call makes a new loader in nativeAdLoader, and the listener is attached after
        // loadAd.
        nativeAdLoader!!.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView, ad: MaxAd) {
                // Destroying the older ad first means nativeAd only ever refers to the newest one.
                if (nativeAd != null) {
                    nativeAdLoader!!.destroy(nativeAd)
                }

                nativeAd = ad
                // Clearing first leaves just the one ad view in the layout.
                layout.removeAllViews()
                layout.addView(nativeAdView)
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                // The loader is recreated and reloaded only if the field is null; otherwise the
                // failure is just reported.
                if (nativeAdLoader == null) {
                    nativeAdLoader = MaxNativeAdLoader(nativeAdUnitId, context as Activity?)
                    nativeAdLoader!!.loadAd()
                }

                callback.onFailed()
            }

            override fun onNativeAdClicked(ad: MaxAd) {
            }
        })
    }

    // A pending ad is reloaded; a missing or already loaded one is replaced
    @JvmStatic
    fun loadInterstitialAd(context: Context?) {
        if (interstitialAd == null || interstitialAd!!.isReady) {
            interstitialAd = MaxInterstitialAd(interstitialAdUnitId, context as Activity?)
            interstitialAd!!.loadAd()
        }
        else {
            interstitialAd!!.loadAd()
        }
    }

    @JvmStatic
    fun showDialog(activity: Activity, title: String?, message: String?, actionText: String?, actionListener: View.OnClickListener?, cancelListener: View.OnClickListener?) {
        // A new Dialog is built on every call; setContentView inflates the layout whose views are
        // looked up below.
        dialog = Dialog(activity)
        dialog!!.setContentView(R.layout.esdialappcr)
        // The window spans the full width and wraps its height; the transparent resource replaces
        // the default window background.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Being cancelable, a back press can dismiss it without invoking cancelListener.
        dialog!!.setCancelable(true)
        dialog!!.show()

        dialog!!.findViewById<TextView>(R.id.iQghyty).text = title
        dialog!!.findViewById<TextView>(R.id.iGHytze).text = message
        dialog!!.findViewById<TextView>(R.id.iJKuity).text = actionText

        // The native ad goes into the dialog's cIIjenic frame; the fallback below runs only when
        // the load fails.
        loadNativeAd(activity, dialog!!.findViewById(R.id.cIIjenic), object : LoadFailedCallback {
            override fun onFailed() {
                // The fallback image appears only when AdConfig.showAd equals "Yes", ignoring
                // case. iWazer is looked up in the activity, not in the dialog.
                if (AdConfig.showAd.equals("Yes", ignoreCase = true)) {
                    val imageView: ImageView = activity.findViewById(R.id.iWazer)

                    // Glide loads AdConfig.imageLink into the view, and a tap opens
                    // AdConfig.adLink through a browsable ACTION_VIEW intent.
                    Glide.with(activity).load(AdConfig.imageLink).into(imageView)
                    imageView.visibility = View.VISIBLE
                    activity.findViewById<View>(R.id.iWazer).setOnClickListener {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.data = Uri.parse(AdConfig.adLink)
                        activity.startActivity(intent)
                    }
                }
            }
        })

        // actionListener goes on the same view that shows actionText.
        dialog!!.findViewById<View>(R.id.iJKuity).setOnClickListener(actionListener)
        // iXcyCty takes cancelListener; nothing in this function dismisses the dialog itself.
        dialog!!.findViewById<View>(R.id.iXcyCty).setOnClickListener(cancelListener)
    }

    // A pending ad is reloaded; a missing or already loaded one is replaced
    @JvmStatic
    fun loadRewardedAd(context: Context?) {
        if (rewardedAd == null || rewardedAd!!.isReady) {
            // getInstance is keyed by ad unit id, so the same id yields the shared instance.
            rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId, context as Activity?)
            rewardedAd!!.loadAd()
        }
        else {
            rewardedAd!!.loadAd()
        }
    }

    @JvmStatic
    fun decodeBase64(encodedString: String?): String {
        // Base64.DEFAULT accepts line breaks; malformed input throws IllegalArgumentException, and
        // the bytes are read as UTF-8.
        val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
        return String(decodedBytes, StandardCharsets.UTF_8)
    }

    /**
     * Called from loadNativeAd when the native ad fails to load.
     */
    interface LoadFailedCallback {
        fun onFailed()
    }

    /**
     * Called when a rewarded ad is hidden, fails to display, or was not ready.
     */
    interface DismissCallback {
        fun onDismissed()
    }

    /**
     * Called by showInterstitialAd on skipped and not-ready calls, and from its listener after a
     * show.
     */
    interface Callback {
        fun onComplete()
    }
}
