/*
 * Exercises the library screen, PurchaseActivity, end to end: the start-tab choice and the All-tab
 * password lock, download deep links, the reading tab, device removal, the exit banner and the
 * signed-out free-book list. The book helper writes purchases straight into the default Realm, so
 * the screen shows them as if they had been synced. Sign-ins go through LoginViewModel against the
 * local store server, and each test ends signed out. The top-level helpers are shared with other
 * library tests: waitFor polls while pumping the looper, rows lays a RecyclerView out tall enough
 * to attach its rows, and texts collects a row's strings.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Device
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.login.LoginActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseAllFragment
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.purchase.reading.PurchaseReadingFragment
import com.quavolio.ebook.fourth.ui.purchase.reading.ReadingDetailDialogFragment
import com.quavolio.ebook.fourth.ui.setting.DeviceViewModel
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.Util
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer

/** The library tests' view helpers (also used by the All-tab and series tests). */
internal fun <T> waitFor(get: () -> T?): T? {
    // Up to 200 polls, 50 ms apart, idling the main looper after each miss so that posted results
    // can arrive.
    repeat(200) { get()?.let { return it }; Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
    // One last try after the polls; null here means the value never appeared.
    return get()
}

internal fun RecyclerView.rows(): List<View> {
    shadowOf(Looper.getMainLooper()).idle()
    // tall enough to hold every row
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
    // At 40000 px high a short list has every row attached as a child, so childCount covers them
    // all. Only attached children are returned.
    layout(0, 0, 1080, 40000)
    return (0 until childCount).map { getChildAt(it) }
}

/**
 * Walks the view tree depth-first and collects, in child order, the text of every TextView,
 * buttons included.
 */
internal fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString().replace('\u00A0', ' '))
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    @Before
    fun noTutorial() {
        StoreServer.start()
        PreferenceManager.setBoolean("KEY_FIRST_LIBRARY_ACTION", false)
    }

    /**
     * Builds a downloaded EPUB purchase marked as being read and saves it to the default Realm in
     * its own transaction. It returns the object itself so its pk can be compared later.
     */
    private fun book(user: Int, code: Int, title: String) = Purchase().apply {
        userNo = user; ebookCode = code; productCode = code; ebookId = "E$code"; this.title = title
        saleType = 1; contentsType = Const.CONTENT_TYPE_EPUB; orderDate = "2026-03-04 05:06:07"
        isDownload = true; download = Const.IS_DOWNLOADED; savePath = "/book/$code"
        setPrimaryKey()
        // The sync info copies pk, so setPrimaryKey has to run before this line.
        syncInfo = SyncInfo().also { it.pk = pk; it.syncEbookList_finishRead = ReadStatus.READING.value }
    }.also { b -> Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(b) } } }

    @Test
    fun theFirstStartAsksForTheStartTabAndTheLockedAllTabAsksForThePassword() {
        Model.login.logout()
        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        val pager = library.findViewById<ViewPager>(R.id.view_pager)

        // The start-tab question is picked out by its radio group, because other dialogs may be
        // showing at the same time.
        val ask = ShadowDialog.getShownDialogs().first { it.isShowing && it.findViewById<View>(R.id.rg_default_screen) != null }
        ask.findViewById<RadioButton>(R.id.rb_default_all).performClick()
        ask.findViewById<Button>(R.id.btn_confirm).performClick()
        // Choosing All stores 2 and moves the pager to index 2.
        assertEquals(2, PreferenceManager.getInt("KEY_DEFAULT_SCREEN"))
        assertEquals(2, pager.currentItem)

        // with all books locked the All tab asks for the password; cancelled, the tab before it comes back
        PreferenceManager.setBoolean("KEY_ALL_BOOK_LOCK", true)
        val tabs = library.findViewById<TabLayout>(R.id.tab_purchase)
        // Going through tab 0 first sets the tab that a cancelled password falls back to, and
        // makes selecting tab 2 again a real change.
        tabs.getTabAt(0)!!.select()
        tabs.getTabAt(2)!!.select()
        val asked = shadowOf(library).nextStartedActivityForResult
        assertEquals(PasswordActivity::class.java.name, asked.intent.component!!.className)
        // Delivers a cancel result for the same request code, as if the password screen had been
        // closed.
        shadowOf(library).internalCallDispatchActivityResult(null, asked.requestCode, Activity.RESULT_CANCELED, null)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun aDownloadLinkOfTheSignedInReaderOpensTheDownloadedBook() {
        LoginViewModel().login("library-link", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        val book = book(user.userNo, 8401, "Linked Book")
        PreferenceManager.setInt("KEY_DEFAULT_SCREEN", 0)

        // The id is the MD5 of the user id the reader signed in with, and ebookcode matches the
        // book saved above.
        val link = Uri.parse("yes24ebook://downloadbook?id=${Util.getMD5String("library-link")}&ebookcode=8401&sale_type=1")
        val library = Robolectric.buildActivity(PurchaseActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        // Skips any other started intents until the password-check screen, which carries the pk of
        // the book being opened.
        val opened = generateSequence { shadowOf(library).nextStartedActivity }.first { it.component?.className == PasswordCheckerActivity::class.java.name }
        assertEquals(book.pk, opened.getStringExtra("KEY_PK"))
    }

    @Test
    fun theReadingTabListsTheBookBeingReadUntilItsReadingIsCleared() {
        Model.login.logout()
        // a free book (the free books' owner) being read
        val book = book(0, 8402, "Reading Now")
        PreferenceManager.setInt("KEY_DEFAULT_SCREEN", 0)
        PreferenceManager.setInt("KEY_READING_VIEW_TYPE", Const.LIST_MODE_ITEM)

        val screen = Robolectric.buildActivity(PurchaseActivity::class.java).setup()
        val library = screen.get()
        // single fails if the reading fragment is missing or appears twice.
        val reading = library.supportFragmentManager.fragments.filterIsInstance<PurchaseReadingFragment>().single()
        val list = reading.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // With the list-mode preference set above, each book is a row whose texts include its
        // title.
        val row = list.rows().first { "Reading Now" in it.texts() }

        // The long click opens the detail sheet, and idling lets its fragment transaction commit.
        row.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = library.supportFragmentManager.fragments.filterIsInstance<ReadingDetailDialogFragment>().single()
        sheet.requireView().findViewById<Button>(R.id.btn_remove_reading_status).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Clearing the reading status writes UN_READ into the stored sync info.
        assertEquals(ReadStatus.UN_READ.value, Model.purchase.select(book.pk)!!.syncInfo!!.syncEbookList_finishRead)
        // back in the library, the book is no longer listed
        screen.pause().resume()
        assertFalse(list.rows().any { "Reading Now" in it.texts() })
    }

    @Test
    fun aDeviceRemovedFromTheAccountIsSignedOutAndTheAppCloses() {
        LoginViewModel().login("library-device", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        // the reader removes this device from another one
        DeviceViewModel.deviceDelete(user.userNo, user.userId, Device().apply { deviceId = DeviceUtil.deviceId; deviceType = "phone"; deviceName = "old" }).blockingGet()
        PreferenceManager.setInt("KEY_DEFAULT_SCREEN", 0)

        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        // The notice is picked out by its message text, after waiting for the asynchronous device
        // check. By the time it shows, the stored user is already cleared.
        val told = waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == library.getString(R.string.check_device) } }!!
        assertNull(Model.login.loginedUser())
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(library.isFinishing)
    }

    @Test
    fun backShowsTheExitBannerWhoseExitClosesTheApp() {
        Model.login.logout()
        PreferenceManager.setInt("KEY_DEFAULT_SCREEN", 0)
        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()

        library.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(library.getString(R.string.back_confrim), ShadowToast.getTextOfLatestToast())
        // The exit banner is a fragment in layout_dialog_container that appears after the toast;
        // waitFor polls until its view exists.
        val banner = waitFor { library.supportFragmentManager.findFragmentById(R.id.layout_dialog_container)?.view }!!
        banner.findViewById<Button>(R.id.btn_banner_exit).performClick()
        assertTrue(library.isFinishing)
    }

    @Test
    fun signedOutTheAllTabShowsTheFreeBooksAndLeadsToTheSignIn() {
        Model.login.logout()
        PreferenceManager.setInt("KEY_DEFAULT_SCREEN", 2)

        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        val all = library.supportFragmentManager.fragments.filterIsInstance<PurchaseAllFragment>().single().requireView()
        assertEquals(View.VISIBLE, all.findViewById<View>(R.id.all_empty_no_login).visibility)
        // the free books' list, fetched from the store's demo account (a header, then its two books), and the button that downloads them all
        val free = all.findViewById<RecyclerView>(R.id.recycler_purchase_free)
        // Three rows mean the header and both free books have arrived.
        assertNotNull(waitFor { free.rows().takeIf { it.size == 3 } })
        // the first book's own button downloads it, and the store refuses its licence
        val button = free.rows()[1].findViewById<Button>(R.id.btn_download)
        assertEquals(listOf(library.getString(R.string.download), true), listOf(button.text.toString(), button.isEnabled))
        // KEY_DATA_POPUP is cleared before the click so that the click leads straight to a
        // download job.
        PreferenceManager.setBoolean("KEY_DATA_POPUP", false)
        button.performClick()
        // single fails unless exactly one job was queued.
        val job = DownloadManager.data.values.single()
        // Polls until the job reaches ERROR, then compares its failure message with the
        // unauthorised-licence text.
        assertEquals(library.getString(R.string.error_license_unauth), waitFor { job.failMessage.takeIf { job.downloadStatus == DownloadStatus.ERROR } })
        all.findViewById<Button>(R.id.btn_download_free_book).performClick()
        // The bulk button queues both free books under the userNo of the LOG entry; only those
        // jobs' titles are compared.
        assertEquals(setOf("진달래꽃", "명상록"), DownloadManager.data.values.filter { it.purchase.userNo == PurchaseFreeViewModel.OtherUsers.LOG.userNo }.map { it.purchase.title }.toSet())

        all.findViewById<Button>(R.id.btn_move_login).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(library).nextStartedActivity.component!!.className)
    }
}
