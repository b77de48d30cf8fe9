// Stand-in for the AppLovin MAX SDK (an ad service, not served here): no ads, no network.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {
    var mediationProvider: String? = null

    fun initializeSdk(listener: SdkInitializationListener) {
        // Calls back at once, before returning, unlike the real SDK.
        listener.onSdkInitialized(AppLovinSdkConfiguration())
    }

    interface SdkInitializationListener {
        fun onSdkInitialized(config: AppLovinSdkConfiguration)
    }

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = instance
    }
}

class AppLovinSdkConfiguration

object AppLovinMediationProvider {
    const val MAX = "max"
}
