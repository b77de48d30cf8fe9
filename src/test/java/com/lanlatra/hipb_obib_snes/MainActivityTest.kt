package com.lanlatra.hipb_obib_snes

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun homeScreenComesUpThroughTheApplication() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(RuntimeEnvironment.getApplication() is AdConfig)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iQseza).visibility)
    }
}
