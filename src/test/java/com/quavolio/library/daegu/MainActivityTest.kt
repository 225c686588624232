/*
 * Starts the library module's MainActivity under Robolectric and follows the activities it
 * launches, feeding each started intent to the next activity. The await helper runs the main
 * looper until an expected result appears. The first test needs no server; the second starts
 * StoreServer and expects its refused licence to show as a toast.
 */
package com.quavolio.library.daegu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer
import java.io.File

/** The library module's own start, with and without a "read" link. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun allowedBefore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    }

    @After
    fun leaveTheAppsOwnInterfaces() {
        // These static hooks outlive a test, so clearing them keeps one test's setup out of the
        // next.
        ViewerViewModel.drmInterface = null
        DownloadManager.downloadInterface = null
    }

    /**
     * Each of up to 200 rounds runs the queued main-looper tasks and returns the value once it is
     * non-null, else sleeps 50 ms, so about 10 s of sleeping passes before it throws.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Robolectric removes the intent it returns, so each call gives the next launch in order.
     */
    private fun nextStarted(activity: Activity) = await { shadowOf(activity).nextStartedActivity }

    @Test
    fun startedWithoutALinkItOpensTheBundledGuideInThePdfViewer() {
        val start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val checker = nextStarted(start)
        // The KEY_PK extra names the purchase row made for the guide, whose saved file must equal
        // the bundled asset byte for byte.
        val guide = Model.purchase.select(checker.getStringExtra("KEY_PK")!!)!!
        assertArrayEquals(start.assets.open("user_guide.pdf").readBytes(), File(guide.savePath).readBytes())

        val viewer = nextStarted(Robolectric.buildActivity(PasswordCheckerActivity::class.java, checker).setup().get())
        assertEquals(PDFActivity::class.java.name, viewer.component!!.className)
        assertEquals(guide.pk, viewer.getStringExtra("KEY_PK"))
    }

    @Test
    fun aReadLinkOfALoanDownloadsItAndShowsTheRefusedLicence() {
        StoreServer.start()
        val link = Uri.parse("yes24lib-daegu://read?user_id=reader1&lib_code=L01&epub_id=E5001&drm_type=1")
        val start = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()

        assertEquals(start.getString(R.string.error_license_unauth), await { ShadowToast.getTextOfLatestToast() })
        // The expected key joins lib_code, user_id, epub_id and drm_type from the link, in that
        // order, with underscores.
        val loan = Model.purchase.select("L01_reader1_E5001_1")!!
        assertEquals(loan.pk, loan.syncInfo!!.pk)
        assertFalse(loan.isDownload)
    }
}
