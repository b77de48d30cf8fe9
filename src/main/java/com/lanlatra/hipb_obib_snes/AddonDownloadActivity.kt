/*
 * Shows one addon, picked by its index into AdManager.items, and downloads it after the user
 * watches a rewarded ad. The index comes from the launching intent or the saved state, and
 * onSaveInstanceState writes it back under the same "position" key. Tapping iDobwl opens a dialog
 * whose Start button shows the rewarded ad; when the ad is dismissed, the progress views appear
 * and the download starts into the app's external files directory. The nested listeners hold a
 * chain of references back to the activity, and the result listener either restores the button or
 * moves on to AddonDetailActivity.
 */
package com.lanlatra.hipb_obib_snes

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso

import c.b.f.d_2
import c.b.f.e_2

import java.text.DecimalFormat

import kotlin.math.log10
import kotlin.math.pow

class AddonDownloadActivity : AppCompatActivity() {

    /**
     * Index into AdManager.items; getPosition reads it when the download starts and again when
     * AddonDetailActivity is launched.
     */
    private var position = 0

    companion object {

        /**
         * These helpers take the activity as an argument, so the nested classes, which are not
         * inner, can reach its private formatter and position.
         */
        private fun formatSizeFor(activity: AddonDownloadActivity, bytes: Long): String {
            return activity.formatByteCount(bytes)
        }

        private fun getPosition(activity: AddonDownloadActivity): Int {
            return activity.position
        }

    }

    /**
     * Picks a unit from the base-1024 logarithm and scales the value to it with at most one
     * decimal. For example, 1536 bytes gives about 1.06, so digitGroups is 1 and the result is
     * "1.5 KB", while 1023 bytes gives 0 and "1,023 B". Zero or negative input returns "0 B"
     * before log10 is reached.
     */
    private fun formatByteCount(bytes: Long): String {
        if (bytes <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (log10(bytes.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(bytes / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esnomyscr)
        // The native ad goes into icty. The iZrtrter banner is loaded from AdConfig.imageLink and
        // made to open AdConfig.adLink only if that ad fails and AdConfig.showAd is "Yes" in any
        // case.
        AdManager.loadNativeAd(this, findViewById<FrameLayout>(R.id.icty), object : AdManager.LoadFailedCallback {
            override fun onFailed() {
                if (AdConfig.showAd.equals("Yes", ignoreCase = true)) {
                    Glide.with(applicationContext).load(AdConfig.imageLink)
                        .into(findViewById<ImageView>(R.id.iZrtrter))
                    findViewById<View>(R.id.iZrtrter).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.iZrtrter).setOnClickListener {
                        val browserIntent = Intent()
                        browserIntent.action = Intent.ACTION_VIEW
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        browserIntent.data = Uri.parse(AdConfig.adLink)
                        startActivity(browserIntent)
                    }
                }
            }
        })
        // Bundle.getInt returns 0 when the extras exist but lack the key, so the saved state and
        // the fallback of 1 are used only when the intent carries no extras at all.
        position = intent.extras?.getInt("position")
            ?: savedInstanceState?.getInt("position")
            ?: 1
        // The position must be a valid index into AdManager.items, which AddonListActivity fills.
        // An index outside the list throws here.
        Picasso.get().load(AdManager.items!![position].iconUrl).placeholder(R.drawable.esefchbyefcr).noFade().fit()
            .into(findViewById<ImageView>(R.id.iOkbghy))
        // The animation is loaded here but passed along unstarted; it runs on the tapped view only
        // after the rewarded ad is dismissed.
        findViewById<View>(R.id.iDobwl).setOnClickListener { v ->
            showDownloadDialog(
                v,
                AnimationUtils.loadAnimation(this, R.anim.esamaztionpcr)
            )
        }
    }

    /**
     * anchorView is the view the animation runs on once the rewarded ad is dismissed. The animation
     * is not started when the dialog opens.
     */
    fun showDownloadDialog(anchorView: View, animation: Animation?) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.esdialappcr)
        // The dialog fills the width and wraps its content's height, and the transparent window
        // background leaves only the layout's own drawing visible.
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(true)
        dialog.show()

        dialog.findViewById<TextView>(R.id.iQghyty).text = "Start Downloading"
        dialog.findViewById<TextView>(R.id.iGHytze).text = "Bu Eklentiyi İndirmek İçin Bir Reklam İzleyin"
        dialog.findViewById<TextView>(R.id.iJKuity).text = "Start"
        AdManager.loadNativeAd(this, dialog.findViewById<FrameLayout>(R.id.cIIjenic), object : AdManager.LoadFailedCallback {
            override fun onFailed() {
                if (AdConfig.showAd.equals("Yes", ignoreCase = true)) {
                    Glide.with(applicationContext).load(AdConfig.imageLink)
                        .into(findViewById<ImageView>(R.id.iWazer))
                    findViewById<View>(R.id.iWazer).visibility =
                        View.VISIBLE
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
        // Start is the only way to reach the download; the iXcyCty button closes the dialog
        // without any ad.
        dialog.findViewById<View>(R.id.iJKuity).setOnClickListener(
            DownloadClickListener(this, dialog, anchorView, animation)
        )
        dialog.findViewById<View>(R.id.iXcyCty).setOnClickListener(
            DialogDismissListener(dialog)
        )
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
    }

    /**
     * Dismisses the dialog before showing the rewarded ad, then hands itself to
     * DownloadStartCallback so later stages can reach the activity, the anchor view and the
     * animation.
     */
    private class DownloadClickListener(
        val activity: AddonDownloadActivity,
        val dialog: Dialog,
        val anchorView: View,
        val animation: Animation?
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.dismiss()
            AdManager.showRewardedAd(activity, DownloadStartCallback(this))
        }

    }

    private class DownloadStartCallback(val clickListener: DownloadClickListener):
            AdManager.DismissCallback {

        /**
         * Runs when AdManager reports the rewarded ad dismissed. iDobwl stays hidden while lXshis
         * and the progress bar are shown.
         */
        override fun onDismissed() {

            clickListener.anchorView.startAnimation(clickListener.animation)
            val totalText = clickListener.activity.findViewById<TextView>(R.id.loOSzxpp)
            val downloadedText = clickListener.activity.findViewById<TextView>(R.id.vSjcpoz)
            val progressBar = clickListener.activity.findViewById<ProgressBar>(R.id.dXszates)
            progressBar.visibility = View.VISIBLE

            clickListener.activity.findViewById<View>(R.id.lXshis).visibility = View.VISIBLE
            clickListener.activity.findViewById<View>(R.id.iDobwl).visibility = View.GONE
            Toast.makeText(clickListener.activity, "Start Downloading .. Please wait", Toast.LENGTH_LONG).show()

            // getExternalFilesDir(null) returns null when shared storage is unavailable, and the
            // !! then throws before the download starts.
            val dirPath = clickListener.activity.applicationContext
                .getExternalFilesDir(null)!!.absolutePath
            // The url and the title are both looked up by the current position, and the saved file
            // is named with the title plus ".mcworld".
            c.b.a.a(
                    AdManager.items!![getPosition(clickListener.activity)].url,
                    dirPath, AdManager.items!![getPosition(clickListener.activity)].title + ".mcworld"
                )
                .o().n()
                .J(
                    DownloadProgressListener(
                        this,
                        totalText,
                        downloadedText,
                        progressBar
                    )
                )
                .O(DownloadResultListener(this))
        }

    }

    /**
     * On failure the progress area is hidden and iDobwl is shown again, so the user can reopen the
     * dialog and retry.
     */
    private class DownloadResultListener(val startCallback: DownloadStartCallback): d_2 {
        override fun a(error: c.b.d.a) {
            val activity = startCallback.clickListener.activity
            activity.findViewById<View>(R.id.lXshis).visibility = View.GONE
            activity.findViewById<View>(R.id.iDobwl).visibility = View.VISIBLE
            Toast.makeText(activity.applicationContext, "Download Failed/Cancelled.\nPlease try again.",
                    Toast.LENGTH_SHORT).show()
        }

        /**
         * On success the same position is handed to AddonDetailActivity, and this activity finishes so that Back
         * does not return to a finished download.
         */
        override fun b() {
            val activity = startCallback.clickListener.activity
            val intent = Intent(activity, AddonDetailActivity::class.java)
            intent.putExtra("position", getPosition(activity))
            activity.startActivity(intent)
            activity.finish()
        }
    }

    private class DownloadProgressListener(
            val startCallback: DownloadStartCallback,
            val totalText: TextView,
            val downloadedText: TextView,
            val progressBar: ProgressBar
    ) : e_2 {
        /**
         * Rounds the percentage to the nearest whole number by adding 0.5 before truncating. For
         * example, 512 of 2048 bytes gives 25.0 and a value of 25, while 1000 of 3000 gives 33.33
         * and 33. Both sizes go through formatByteCount, so 2048 shows as "2 KB".
         */
        override fun a(bytesDownloaded: Long, totalBytes: Long) {

            val progress = 100.0 * bytesDownloaded / totalBytes
            val value = (progress + 0.5).toInt()
            totalText.text = formatSizeFor(startCallback.clickListener.activity, totalBytes)
            downloadedText.text = formatSizeFor(startCallback.clickListener.activity, bytesDownloaded)
            progressBar.progress = value
        }
    }


    /**
     * Closes the dialog without showing an ad or starting a download.
     */
    private class DialogDismissListener(val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }

    }

}
