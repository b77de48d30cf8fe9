package com.lanlatra.hipb_obib_snes

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide

class MainActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esmaincr)


        AdManager.loadInterstitialAd(this)
        AdManager.loadRewardedAd(this)

        val adLoader = findViewById<FrameLayout>(R.id.iLeza)
        AdManager.loadNativeAd(this, adLoader, object : AdManager.LoadFailedCallback {
            override fun onFailed() {
                if ("Yes".equals(AdConfig.showAd, ignoreCase = true)) {
                    Glide.with(applicationContext).load(AdConfig.imageLink).into(findViewById<ImageView>(R.id.iZer))
                    findViewById<View>(R.id.iZer).visibility = View.VISIBLE
                    findViewById<View>(R.id.iZer).setOnClickListener {
                        val browserIntent = Intent()
                        browserIntent.action = Intent.ACTION_VIEW
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        browserIntent.data = Uri.parse(AdConfig.adLink)
                        startActivity(browserIntent)
                    }
                }
            }
        })


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (!PermissionHelper.checkPermissions(this, *permissions)) {
                ActivityCompat.requestPermissions(this, permissions, STORAGE_REQUEST_CODE)
            }
        }

        findViewById<View>(R.id.iQseza).setOnClickListener{
            AdManager.showInterstitialAd(this,object : AdManager.Callback{
                override fun onComplete() {
                    val intent = Intent(baseContext, AddonListActivity::class.java)
                    startActivity(intent)
                }

            })
        }
        findViewById<View>(R.id.iOlmpsa).setOnClickListener{
            AdManager.showInterstitialAd(this,object : AdManager.Callback{
                override fun onComplete() {
                    val intent = Intent(baseContext, TutorialActivity::class.java)
                    startActivity(intent)
                }

            })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this,
                    "The app was not allowed to write in your storage",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        AdManager.showDialog(this, "Exit App", "Are you sure you want to leave the application?",
            "Exit!", View.OnClickListener {
                AdManager.dialog!!.dismiss()
                finish()
            }, DismissClickListener)
    }
    object DismissClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            AdManager.dialog!!.dismiss()
        }
    }
    internal class PermissionHelper {
        private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
                for (permission in permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }

        companion object {
            fun checkPermissions(context: Context?, vararg permissions: String): Boolean {
                return PermissionHelper().hasPermissions(context, *permissions)
            }
        }
    }

    companion object {
        private const val STORAGE_REQUEST_CODE = 112
    }
}
