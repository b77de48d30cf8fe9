/*
 * Checks the home screen: its buttons, the storage permission request, the exit dialog on back,
 * and the house banner that AdConfig.showAd and AdConfig.adLink control. The activity is created
 * lazily on first use, so a test can set AdConfig's shared fields first, and resetBanner clears
 * them after each test. showHouseBanner sets the fields, creates the activity and runs the main
 * looper. That lets the native ad load's failure, which is posted there, be handled before the
 * banner is checked.
 */
package com.lanlatra.hipb_obib_snes

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @After
    fun resetBanner() {
        AdConfig.showAd = null
        AdConfig.adLink = null
    }

    private fun showHouseBanner(showAd: String) {
        AdConfig.showAd = showAd
        AdConfig.adLink = "http://127.0.0.1:9/ad"
        // Touching the lazy property creates and sets up the activity with the fields set above.
        activity
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertOpensAdLink(banner: View) {
        banner.performClick()
        // The banner must start a browsable VIEW intent for exactly AdConfig.adLink.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals(Uri.parse(AdConfig.adLink), intent.data)
    }

    @Test
    fun homeScreenComesUpThroughTheApplication() {
        // The manifest's application class is AdConfig, so it is created before the home screen.
        assertTrue(RuntimeEnvironment.getApplication() is AdConfig)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iQseza).visibility)
    }

    @Test
    fun buttonsOpenTheAddonListAndTheTutorial() {
        activity.findViewById<View>(R.id.iQseza).performClick()
        assertEquals(AddonListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.iOlmpsa).performClick()
        assertEquals(TutorialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedStoragePermissionIsTold() {
        // The permission is requested during setup, so the test reads that request back rather
        // than triggering a new one.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowToast.showedToast("The app was not allowed to write in your storage"))
    }

    @Test
    fun backOpensTheExitDialog() {
        activity.onBackPressed()
        // iXcyCty dismisses the dialog and keeps the activity; iJKuity below dismisses it and
        // finishes the activity.
        AdManager.dialog!!.findViewById<View>(R.id.iXcyCty).performClick()
        assertFalse(AdManager.dialog!!.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        AdManager.dialog!!.findViewById<View>(R.id.iJKuity).performClick()
        assertFalse(AdManager.dialog!!.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun houseBannerShowsWhenTheNativeAdFailsAndShowAdIsYes() {
        // The mixed case is deliberate: "yES" shows the banner, so the match ignores case, while
        // "No" hides it.
        showHouseBanner("yES")
        val banner = activity.findViewById<View>(R.id.iZer)
        assertEquals(View.VISIBLE, banner.visibility)
        assertOpensAdLink(banner)
    }

    @Test
    fun houseBannerStaysHiddenUnlessShowAdIsYes() {
        showHouseBanner("No")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iZer).visibility)
    }

    @Test
    fun dialogHouseBannerIsTheActivitysIWazer() {
        showHouseBanner("Yes")
        // Back opens the exit dialog, and the banner inside it is found through the activity under
        // the id iWazer.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val banner = activity.findViewById<View>(R.id.iWazer)
        assertEquals(View.VISIBLE, banner.visibility)
        assertOpensAdLink(banner)
    }
}
