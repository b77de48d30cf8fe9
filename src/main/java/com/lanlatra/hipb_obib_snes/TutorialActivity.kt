package com.lanlatra.hipb_obib_snes

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide

class TutorialActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eskimssicr)
        // The fallback banner is used only when the native ad fails to load, and only if
        // AdConfig.showAd equals "Yes", ignoring case. Otherwise iXiter keeps the visibility set
        // in the layout.
        AdManager.loadNativeAd(this, findViewById<FrameLayout>(R.id.kJujfrves), object : AdManager.LoadFailedCallback {
            override fun onFailed() {
                if (AdConfig.showAd.equals("Yes", ignoreCase = true)) {
                    Glide.with(applicationContext).load(AdConfig.imageLink)
                        .into(findViewById<ImageView>(R.id.iXiter))
                    findViewById<View>(R.id.iXiter).visibility =
                        View.VISIBLE
                    // The click handler reads AdConfig.adLink when it is tapped, not when it
                    // is attached, so it opens whatever value the field holds at that moment.
                    findViewById<View>(R.id.iXiter).setOnClickListener {
                        val browserIntent = Intent()
                        browserIntent.action = Intent.ACTION_VIEW
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        browserIntent.data = Uri.parse(AdConfig.adLink)
                        startActivity(browserIntent)
                    }
                }
            }
        })
    }

    /**
     * onButtonClick is a click handler for iHtwa, iNtwa and iStoi. Any other view id falls
     * through the when and does nothing.
     */
    fun onButtonClick(view: View) {
        when (view.id) {
            // The Try branch dismisses the dialog first. If startActivity throws because no app
            // handles the VIEW intent, the dialog is already closed.
            R.id.iHtwa -> {
                // The Try button dismisses the shared AdManager.dialog before opening updateUrl.
                // The Start button below does the same two steps in the opposite order.
                AdManager.showDialog(
                    this,
                    "Try Other New Mcpe Mods Now!",
                    "New Mod To Try!",
                    "Try!",
                    View.OnClickListener { v ->
                        AdManager.dialog!!.dismiss()
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(AdManager.updateUrl)
                        )
                        startActivity(intent)
                    },
                    TryModDismissListener.instance
                )
            }
            // The Start branch starts the activity before dismissing. If startActivity throws, the
            // dismiss is not reached and the dialog stays open.
            R.id.iNtwa -> {
                AdManager.showDialog(
                    this,
                    "Mod Activation",
                    "Setups to Activate mods in minecraft",
                    "Start!",
                    View.OnClickListener { v ->
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(AdManager.helpUrl)
                            )
                        )
                        AdManager.dialog!!.dismiss()
                    },
                    ModActivationDismissListener.instance
                )
            }
            R.id.iStoi -> {
                // AddonListActivity is started only from onComplete, so the addon list opens after
                // the interstitial flow reports completion.
                AdManager.showInterstitialAd(
                    this,
                    object : AdManager.Callback {
                        // The intent is built from baseContext, but startActivity is called on
                        // this activity. A new-task flag is therefore not needed.
                        override fun onComplete() {
                            startActivity(
                                Intent(
                                    baseContext,
                                    AddonListActivity::class.java
                                )
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Both listeners are stateless singletons that only dismiss AdManager.dialog. Their onClick
     * throws if that field is null when they are clicked.
     */
    companion object {
        internal class TryModDismissListener : View.OnClickListener {
            companion object {
                val instance = TryModDismissListener()
            }

            override fun onClick(view: View?) {
                AdManager.dialog!!.dismiss()
            }
        }

        internal class ModActivationDismissListener : View.OnClickListener {
            companion object {
                val instance = ModActivationDismissListener()
            }

            override fun onClick(view: View?) {
                AdManager.dialog!!.dismiss()
            }
        }
    }
}
