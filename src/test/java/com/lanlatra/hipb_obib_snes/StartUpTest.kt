/*
 * Checks application start-up and the splash screen. With LazyApplication on, the application is
 * created only at the first getApplication call. That lets each test set AdConfig.configUrl before
 * the application's onCreate loads the house ad config. reset restores the URL and clears showAd.
 */
package com.lanlatra.hipb_obib_snes

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class StartUpTest {
    private val givenConfigUrl = AdConfig.configUrl

    @After
    fun reset() {
        AdConfig.configUrl = givenConfigUrl
        AdConfig.showAd = null
    }

    @Test
    fun applicationLoadsTheHouseAdConfig() {
        // The values of ShowThis, myadlink and imagelink in GetMore[0] are expected in showAd,
        // adLink and imageLink.
        val server = serve(mapOf("/config" to
            """{"GetMore":[{"ShowThis":"Yes","myadlink":"http://127.0.0.1:9/ad","imagelink":"http://127.0.0.1:9/ad.png"}]}""".toByteArray()))
        try {
            AdConfig.configUrl = server.url("/config")
            RuntimeEnvironment.getApplication()
            idleUntil { ShadowToast.showedToast("Loaded Data") }
        } finally {
            // The server is stopped even when idleUntil times out.
            server.stop(0)
        }
        assertEquals("Yes", AdConfig.showAd)
        assertEquals("http://127.0.0.1:9/ad", AdConfig.adLink)
        assertEquals("http://127.0.0.1:9/ad.png", AdConfig.imageLink)
    }

    @Test
    fun unreachableConfigIsTold() {
        // The test expects a request to this address to fail, which should lead to the no-data
        // toast.
        AdConfig.configUrl = "http://127.0.0.1:9/config"
        RuntimeEnvironment.getApplication()
        idleUntil { ShadowToast.showedToast("No data load! Check You Internet Connexion") }
    }

    @Test
    fun splashStopsAtThePackageCheck() {
        // Verifier.decrypt returns null here, and creating the splash screen is expected to throw
        // at that check.
        assertThrows(NullPointerException::class.java) {
            Robolectric.buildActivity(SplashActivity::class.java).create()
        }
        // Three seconds of looper time pass, so any delayed start would have run; none may have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
