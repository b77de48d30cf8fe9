/*
 * Drives the addon screens end to end against a local HTTP server: the home screen opens the list,
 * the list fetches the served JSON into AdManager.items, a row tap opens the download screen, and
 * a download or save leads on to the detail screen or the game. Each test gets a fresh server from
 * the field initialisers. start() adds the list route and points AdManager.sourceUrl at it, and
 * stop() restores that URL and shuts the server down, because AdManager's fields outlive a single
 * test. The private helpers chain, each using the one before: openList, shownGrid, openAddon,
 * startDownload.
 */
package com.lanlatra.hipb_obib_snes

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddonFlowTest {
    /**
     * Holds 1536 bytes whose values wrap every 256. Since 1536 / 1024 = 1.5, the download screen
     * is expected to show 1.5 KB.
     */
    private val file = ByteArray(1536) { it.toByte() }
    private val server = serve(mapOf("/files/ok" to file))
    /**
     * Row 0 (Castle) points at the served file. Row 1 (Cars) points at /files/missing, which has
     * no route, so the server answers 404 and that download fails.
     */
    private val list = """{"MawZiMod":[
        {"ModId":1,"MyNama":"Castle","FileHer":"${server.url("/files/ok")}","ModView":"${server.url("/icons/1.png")}"},
        {"ModId":2,"MyNama":"Cars","FileHer":"${server.url("/files/missing")}","ModView":"${server.url("/icons/2.png")}"}]}"""
    /**
     * Captured before start() overwrites it, so stop() can put back the value other tests expect.
     */
    private val givenListUrl = AdManager.sourceUrl

    @Before
    fun start() {
        // Added after construction because the list body needs server.url, which exists only once
        // the server has a port.
        server.answer("/list", list.toByteArray())
        // Registers Picasso's provider so Picasso has a context when the grid loads row icons.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        AdManager.sourceUrl = server.url("/list")
    }

    @After
    fun stop() {
        AdManager.sourceUrl = givenListUrl
        server.stop(0)
    }

    private fun openList(): AddonListActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.iQseza).performClick()
        // The list activity is built from the intent the home button actually started, so it gets
        // the same extras as in the app.
        return Robolectric.buildActivity(AddonListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** The list's grid once the served list is shown and laid out. */
    private fun shownGrid(list: AddonListActivity): RecyclerView {
        val grid = list.findViewById<RecyclerView>(R.id.iAssty)
        // The list arrives from the network off the main thread, so the looper is run until the
        // adapter is set.
        idleUntil { grid.adapter != null }
        // Without a measure and a layout no view holders are bound, and
        // findViewHolderForAdapterPosition returns null; 480 by 800 is room for both rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 480, 800)
        return grid
    }

    /** From the home screen through the list to the tap on a row: the intent that the tap starts. */
    private fun openAddon(position: Int): Intent {
        val list = openList()
        shownGrid(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(list).nextStartedActivity
    }

    private fun startDownload(position: Int): AddonDownloadActivity {
        val activity = Robolectric.buildActivity(AddonDownloadActivity::class.java, openAddon(position)).setup().get()
        // Taps the download button, then iJKuity in the dialog it opens. The download runs on a
        // background thread, so callers must idle the looper to see its result.
        activity.findViewById<View>(R.id.iDobwl).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iJKuity).performClick()
        return activity
    }

    @Test
    fun listShowsTheServedAddons() {
        val grid = shownGrid(openList())
        // MyNama becomes each item's title and FileHer its url, in the served order.
        assertEquals(listOf("Castle", "Cars"), AdManager.items!!.map { it.title })
        assertEquals(server.url("/files/ok"), AdManager.items!![0].url)
        assertEquals("Cars", grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.iImma).text)
    }

    @Test
    fun listRequestErrorIsTold() {
        // No route is served at this path, so the list request gets a 404.
        AdManager.sourceUrl = server.url("/nothing")
        openList()
        idleUntil { ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Error") }
        // After the error, the latest dialog must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rowTapOpensTheAddonAtItsPosition() {
        val intent = openAddon(1)
        assertEquals(AddonDownloadActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("position", -1))
    }

    @Test
    fun downloadWritesTheFileAndOpensTheDetailScreen() {
        val activity = startDownload(0)
        // The activity finishes itself once the download succeeds and it has started the detail
        // screen, so this waits for the whole chain.
        idleUntil { activity.isFinishing }
        // The file is saved as the title plus .mcworld in the app's external files directory, byte
        // for byte.
        assertArrayEquals(file, File(activity.getExternalFilesDir(null), "Castle.mcworld").readBytes())
        assertEquals("1.5 KB", activity.findViewById<TextView>(R.id.vSjcpoz).text)
        assertEquals("1.5 KB", activity.findViewById<TextView>(R.id.loOSzxpp).text)
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.dXszates).progress)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AddonDetailActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("position", -1))
    }

    @Test
    fun failedDownloadBringsTheButtonBack() {
        // Row 1 gets a 404, and the downloader turns any status outside 200..299 into an error
        // reported on the main thread.
        val activity = startDownload(1)
        idleUntil { activity.findViewById<View>(R.id.iDobwl).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lXshis).visibility)
        assertTrue(ShadowToast.showedToast("Download Failed/Cancelled.\nPlease try again."))
    }

    private fun saveAndOpenTheGame(): AddonDetailActivity {
        // Called only to fill AdManager.items through the list; the returned intent is not used.
        openAddon(0)
        val intent = Intent(RuntimeEnvironment.getApplication(), AddonDetailActivity::class.java).putExtra("position", 0)
        val activity = Robolectric.buildActivity(AddonDetailActivity::class.java, intent).setup().get()
        val button = activity.findViewById<Button>(R.id.iDovSzei)
        button.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iJKuity).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iXczy).visibility)
        // Advances the main looper's clock by 4.5 s so the delayed save step runs and its toast
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500))
        assertTrue(ShadowToast.showedToast("Addon Successfully Saved to Gallery!!"))
        assertEquals("Open MCPE", button.text)
        button.performClick()
        // The second tap shows AdManager.dialog, and its iJKuity confirms opening the game.
        AdManager.dialog!!.findViewById<View>(R.id.iJKuity).performClick()
        return activity
    }

    @Test
    fun savedAddonOpensTheInstalledGame() {
        val game = ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity")
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Installs a package with a launcher activity so a launch intent for it can be resolved.
        packageManager.installPackage(PackageInfo().apply { packageName = game.packageName })
        packageManager.addActivityIfNotPresent(game)
        packageManager.addIntentFilterForActivity(game,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val activity = saveAndOpenTheGame()
        assertEquals(game.packageName, shadowOf(activity).nextStartedActivity.`package`)
    }

    @Test
    fun savedAddonWithoutTheGameGoesHome() {
        val activity = saveAndOpenTheGame()
        assertTrue(ShadowToast.showedToast("Minecraft app is not installed."))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
