package com.lanlatra.hipb_obib_snes

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso

class AddonDetailActivity : AppCompatActivity() {
    // Current position of the addon in the list, kept in the saved instance state.
    private var position = 0

    private var openButton: AppCompatButton? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esloadurlcr)

        openButton = findViewById(R.id.iDovSzei)

        val adLoader = findViewById<FrameLayout>(R.id.iQxcty)
        AdManager.loadNativeAd(this, adLoader, object : AdManager.LoadFailedCallback {
            override fun onFailed() {
                if ("Yes".equals(AdConfig.showAd, ignoreCase = true)) {
                    Glide.with(applicationContext).load(AdConfig.imageLink).into(findViewById<ImageView>(R.id.oStrter))
                    findViewById<View>(R.id.oStrter).visibility = View.VISIBLE
                    findViewById<View>(R.id.oStrter).setOnClickListener {
                        val browserIntent = Intent()
                        browserIntent.action = Intent.ACTION_VIEW
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        browserIntent.data = Uri.parse(AdConfig.adLink)
                        startActivity(browserIntent)
                    }
                }
            }
        })

        position = if (intent.extras != null) {
            this.intent.extras!!.getInt("position")
        } else {
            savedInstanceState?.getInt("position") ?: 1
        }


        val iconImageView = findViewById<ImageView>(R.id.iOkbghy)
        Picasso.get().load(AdManager.items!![position].iconUrl).placeholder(R.drawable.esefchbyefcr)
            .noFade().fit().into(iconImageView)
        val addAddonButton = findViewById<View>(R.id.iDovSzei)
        addAddonButton.setOnClickListener { view: View? ->
            showAdDialog(
                view!!,
                AnimationUtils.loadAnimation(this@AddonDetailActivity, R.anim.esamaztionpcr)
            )
        }
    }

    fun showAdDialog(animThis: View, buttonAnimation: Animation?) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.esdialappcr)

        dialog.window!!
            .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!
            .setBackgroundDrawableResource(android.R.color.transparent)

        dialog.setCancelable(true)
        dialog.show()

        val titleTextView = dialog.findViewById<TextView>(R.id.iQghyty)
        titleTextView.text = "Start Saving"

        val bodyTextView = dialog.findViewById<TextView>(R.id.iGHytze)
        bodyTextView.text = "Bir Reklam İzleyin Bu Eklentiyi Galeri'ye kaydetmek için"

        val actionButtonTextView = dialog.findViewById<TextView>(R.id.iJKuity)
        actionButtonTextView.text = "Start"

        AdManager.loadNativeAd(this, dialog.findViewById(R.id.cIIjenic), object : AdManager.LoadFailedCallback {
            override fun onFailed() {
                if ("Yes".equals(AdConfig.showAd, ignoreCase = true)) {
                    Glide.with(applicationContext).load(AdConfig.imageLink).into(findViewById<ImageView>(R.id.iWazer))
                    findViewById<View>(R.id.iWazer).visibility = View.VISIBLE
                    findViewById<View>(R.id.iWazer).setOnClickListener {
                        val browserIntent = Intent()
                        browserIntent.action = Intent.ACTION_VIEW
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        browserIntent.data = Uri.parse(AdConfig.adLink)
                        startActivity(browserIntent)
                    }
                }
            }
        })
        val startButton = dialog.findViewById<View>(R.id.iJKuity)
        startButton.setOnClickListener(StartClickListener(this, dialog, animThis, buttonAnimation))
        val cancelButton = dialog.findViewById<View>(R.id.iXcyCty)
        cancelButton.setOnClickListener(CancelClickListener(dialog))
    }

    class StartClickListener internal constructor(
        private val activity: AddonDetailActivity,
        private val dialog: Dialog,
        private val anchor: View,
        private val animation: Animation?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            AdManager.showRewardedAd(activity, StartSaveCallback(this))
        }


        internal class StartSaveCallback(private val outer: StartClickListener) :
            AdManager.DismissCallback {
            override fun onDismissed() {
                outer.activity.findViewById<View>(R.id.iDovSzei).visibility = View.GONE
                outer.activity.findViewById<View>(R.id.iXczy).visibility = View.VISIBLE

                outer.anchor.startAnimation(outer.animation)
                Toast.makeText(
                    outer.activity,
                    "Start Saving .. plz wait",
                    Toast.LENGTH_LONG
                ).show()

                notifySaveSuccess(outer.activity)
            }
        }
    }

    class CancelClickListener internal constructor(private val dialog: Dialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }


    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun showSaveSuccess() {
        val handler = Handler(Looper.getMainLooper())
        // Update the screen after 4500ms
        handler.postDelayed(object : Runnable {
            override fun run() {
                Toast.makeText(this@AddonDetailActivity, "Addon Successfully Saved to Gallery!!", Toast.LENGTH_LONG).show()
                findViewById<View>(R.id.iXczy).visibility = View.GONE
                findViewById<View>(R.id.iDovSzei).visibility = View.VISIBLE
                openButton!!.text = "Open MCPE"

                findViewById<View>(R.id.iDovSzei).setOnClickListener {
                    AdManager.showDialog(
                        this@AddonDetailActivity, "Save Success!!", "You can Now Open MCPE",
                        "Open", View.OnClickListener {
                            AppLauncher.launchApp(this@AddonDetailActivity, "Minecraft", "com.mojang.minecraftpe")
                            finish()
                            AdManager.dialog!!.dismiss()

                        }, DialogDismissListener
                    )
                }
            }
        }, 4500)
    }

    object AppLauncher {
        private fun isAppInstalled(context: Context, packageName: String): Boolean {
            return try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        private fun isAppEnabled(context: Context, packageName: String): Boolean {
            var appStatus = false
            try {
                val ai: ApplicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
                appStatus = ai.enabled
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return appStatus
        }

        fun launchApp(context: Context, appName: String, packageName: String) {
            if (!isAppInstalled(context, packageName)) {
                Toast.makeText(context, "$appName app is not installed.", Toast.LENGTH_SHORT)
                    .show()
                context.startActivity(Intent(context, MainActivity::class.java))
            } else {
                if (isAppEnabled(context, packageName)) {
                    val launchApp = context.packageManager.getLaunchIntentForPackage(packageName)
                    context.startActivity(launchApp)
                } else {
                    Toast.makeText(context, "$appName app is not enabled.", Toast.LENGTH_SHORT)
                        .show()
                    context.startActivity(Intent(context, MainActivity::class.java))
                }
            }
        }
    }

    private object DialogDismissListener : View.OnClickListener {
        override fun onClick(v: View) {
            AdManager.dialog!!.dismiss()
        }
    }

    companion object {
        fun notifySaveSuccess(activity: AddonDetailActivity) {
            activity.showSaveSuccess()
        }
    }
}
