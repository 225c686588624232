/*
 * Goes from the library's All tab through PasswordCheckerActivity to PurchaseMetaActivity for a
 * series. It checks that both bought parts are listed and that download-all makes a download job
 * for each. The parts reach the app only through the store's purchase list, never through a Realm
 * write. Robolectric does not start activities, so each screen is built by hand from the intent
 * the previous one started. rows, texts and waitFor come from the ui.purchase package.
 */
package com.quavolio.ebook.fourth.ui.purchase.meta

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseAllFragment
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.rows
import com.quavolio.ebook.fourth.ui.purchase.texts
import com.quavolio.ebook.fourth.ui.purchase.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class PurchaseMetaActivityTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    @Test
    fun aSeriesListsItsBooksAndDownloadsThemAll() {
        val store = StoreServer.start()
        LoginViewModel().login("library-meta", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        // Both parts share seriesCode 700 and isCdnUpload 1.
        fun book(code: Int, title: String) = Purchase().apply {
            userNo = user.userNo; ebookCode = code; productCode = code; ebookId = "E$code"; this.title = title
            saleType = 1; seriesCode = 700; isCdnUpload = 1; contentsType = Const.CONTENT_TYPE_EPUB
            // The day is code - 5006, so 5007 gets "2026-05-01" and 5008 gets "2026-05-02".
            orderDate = "2026-05-0${code - 5006} 00:00:00"
            setPrimaryKey()
        }
        // two books of the catalogue's series 700, bought: the store's purchase list brings the series with them
        val parts = listOf(book(5007, "Part One"), book(5008, "Part Two"))
        // The Purchase objects themselves are handed to the store.
        store.setPurchases(user.userNo, parts)
        // These preferences are written before PurchaseActivity is built two steps below.
        PreferenceManager.setBoolean("KEY_DATA_POPUP", false)
        PreferenceManager.setBoolean("KEY_FIRST_LIBRARY_ACTION", false)
        PreferenceManager.setInt("KEY_DEFAULT_SCREEN", 2)

        // from the All tab, through the password checker
        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        // single() fails the test unless exactly one PurchaseAllFragment is attached.
        val all = library.supportFragmentManager.fragments.filterIsInstance<PurchaseAllFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view_list)
        // The row is found by a text that is neither part's title. waitFor polls until such a row
        // is shown, and the !! fails the test if none comes.
        waitFor { all.rows().firstOrNull { "오만과 편견" in it.texts() } }!!.performClick()
        // The checker is built from the intent the library recorded when the row was clicked.
        val checker = Robolectric.buildActivity(PasswordCheckerActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        val next = shadowOf(checker).nextStartedActivity
        // The checker has already started the meta screen during its own setup, with no password
        // entered in the test.
        assertEquals(PurchaseMetaActivity::class.java.name, next.component!!.className)
        val meta = Robolectric.buildActivity(PurchaseMetaActivity::class.java, next).setup().get()

        val shown = meta.findViewById<RecyclerView>(R.id.recycler_view_list).rows().flatMap { it.texts() }
        // Both checks go in one assert, so a failure shows which part is missing.
        assertEquals(listOf(true, true), listOf("Part One" in shown, "Part Two" in shown))

        meta.findViewById<View>(R.id.btn_download_all).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // This only checks that each part has a download job. It does not check that the download
        // finished.
        parts.forEach { assertNotNull(it.title, DownloadManager.getDownloadJob(it.pk)) }
    }
}
