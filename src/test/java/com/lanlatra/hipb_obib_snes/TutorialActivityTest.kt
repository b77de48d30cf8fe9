/*
 * Checks the tutorial screen's three buttons. Two of them wait for confirmation through
 * AdManager.dialog, then open AdManager.updateUrl and AdManager.helpUrl in a VIEW intent. The
 * third opens the addon list directly.
 */
package com.lanlatra.hipb_obib_snes

import android.content.Intent
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {
    @Test
    fun buttonsOpenTheUpdatePageTheHelpPageAndTheAddonList() {
        // A home screen is set up first, as in the app, before the tutorial opens.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()

        for ((button, address) in listOf(R.id.iHtwa to AdManager.updateUrl, R.id.iNtwa to AdManager.helpUrl)) {
            activity.findViewById<View>(button).performClick()
            // For each link, no intent is started until iJKuity in the dialog is tapped.
            AdManager.dialog!!.findViewById<View>(R.id.iJKuity).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(address), intent.data)
        }

        activity.findViewById<View>(R.id.iStoi).performClick()
        assertEquals(AddonListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
