package com.lanlatra.hipb_obib_snes

import android.app.Application
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import org.json.JSONException
import org.json.JSONObject

class AdConfig : Application() {
    override fun onCreate() {
        super.onCreate()

        val sdk = AppLovinSdk.getInstance(this)
        sdk.mediationProvider = AppLovinMediationProvider.MAX

        AppLovinSdk.getInstance(this).initializeSdk(SdkInitListener)
        getData()
    }

    object SdkInitListener : AppLovinSdk.SdkInitializationListener {
        override fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        }
    }


    private fun getData() {
        val queue = Volley.newRequestQueue(this)

        val stringRequest = StringRequest(Request.Method.GET, configUrl,
            { response ->
                try {
                    val res = JSONObject(response)
                    val entries = res.getJSONArray("GetMore")
                    for (i in 0 until entries.length()) {
                        val entry = entries.getJSONObject(i)
                        showAd = entry.getString("ShowThis")
                        adLink = entry.getString("myadlink")
                        imageLink = entry.getString("imagelink")
                    }
                    Toast.makeText(this@AdConfig, "Loaded Data", Toast.LENGTH_SHORT).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            { error ->
                // Handle error
                Toast.makeText(applicationContext, "No data load! Check You Internet Connexion", Toast.LENGTH_LONG)
                    .show()
            })

        queue.add(stringRequest)
    }

    companion object {
        // The address of the house-ad config that getData asks
        var configUrl = AdManager.decodeBase64( "")
        var adLink: String? = null
        var imageLink: String? = null
        var showAd: String? = null
    }
}
