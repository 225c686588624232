/*
 * Walks one downloaded EPUB purchase through the detail screen's actions, in order: read status,
 * favourite, lock, deleting its file and hiding it. Each action is a click. After it, waitFor
 * polls the stored Purchase or the button text until the change appears, because the work finishes
 * on posted callbacks. Hiding finishes the activity and removes the purchase, so it has to come
 * last. The store is told of the purchase so that the hide request can find it.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import com.quavolio.ebook.fourth.util.PathUtil
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storeserver.StoreServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PurchaseDetailActivityTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    /**
     * Polls up to 100 times, about 5 s in all, then asserts once more, so a timeout fails the test
     * through assertTrue.
     */
    private fun waitFor(done: () -> Boolean) {
        // The sleep gives background work time to run, and idle then runs whatever that work
        // posted to the main thread.
        repeat(100) { if (!done()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(done())
    }

    /**
     * Taps the positive button of the newest dialog, the confirmation the last click raised, and
     * then lets its handler run.
     */
    private fun accept() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDownloadedPurchaseIsMarkedReadFavouredLockedThenItsFileDeletedAndTheBookHidden() {
        // The server handle is kept so the purchase can be registered with the store below.
        val store = StoreServer.start()
        LoginViewModel().login("library-detail", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        // A real folder holding a book file, so the delete step can be checked with
        // folder.exists().
        val folder = File(PathUtil.getBookBasePath(), "E8101").apply { mkdirs(); File(this, "book.epub").writeText("book") }
        val book = Purchase().apply {
            userNo = user.userNo; ebookCode = 8101; productCode = 8101; ebookId = "E8101"; title = "Detail"
            saleType = 1; contentsType = Const.CONTENT_TYPE_EPUB; purchaseListSeq = 8101; orderDate = "2026-01-02 03:04:05"
            // All three download fields agree that the book is on the device, at the folder made
            // above.
            isDownload = true; download = Const.IS_DOWNLOADED; savePath = folder.path
            setPrimaryKey()
            // The SyncInfo shares the purchase's pk. The read-status step reads
            // syncEbookList_finishRead from it, and the !! there needs it present.
            syncInfo = SyncInfo().also { it.pk = pk }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } }
        // The ebookId and purchaseListSeq match the stored book, both 8101.
        store.setPurchases(user.userNo, listOf(mapOf("ebookId" to "E8101", "purchaseListSeq" to 8101)))
        // A lock password is stored before the screen opens, ahead of the lock step below.
        PreferenceManager.setString("KEY_PASSWORD", "1234")
        // Each call reads the purchase again from Model, so the waits see fresh state. It returns
        // null once the purchase has been removed.
        fun stored() = Model.purchase.select(book.pk)

        val detail = Robolectric.buildActivity(PurchaseDetailActivity::class.java, Intent().putExtra("KEY_PK", book.pk)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // read status: the bottom sheet's "read all" is stored and shown on the button
        detail.findViewById<Button>(R.id.btn_read_status).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = detail.supportFragmentManager.fragments.filterIsInstance<ReadStatusDialogFragment>().single()
        sheet.requireView().findViewById<RadioButton>(R.id.rb_read_all).performClick()
        // The read status counts as stored only when syncEbookList_finishRead equals
        // ReadStatus.READ_ALL.value.
        waitFor { stored()!!.syncInfo!!.syncEbookList_finishRead == ReadStatus.READ_ALL.value }
        waitFor { detail.findViewById<Button>(R.id.btn_read_status).text == detail.getString(R.string.read_status_read_all) }

        // favourite from the menu
        shadowOf(detail).clickMenuItem(R.id.action_favorite)
        waitFor { stored()!!.isFavorite }

        // lock: the switch asks for the lock password (request 8); once confirmed the book is locked
        detail.findViewById<CompoundButton>(R.id.cb_password).performClick()
        // Robolectric does not start the password screen. It records the intent, which is taken
        // here.
        val asked = shadowOf(detail).nextStartedActivityForResult
        assertEquals(PasswordActivity::class.java.name, asked.intent.component!!.className)
        // Sends RESULT_OK, with no data, back under the same request code, as if the password had
        // been confirmed.
        shadowOf(detail).internalCallDispatchActivityResult(null, asked.requestCode, Activity.RESULT_OK, null)
        waitFor { stored()!!.isLock }

        // delete the file: the book stays, not downloaded, and its folder goes
        detail.findViewById<View>(R.id.ll_delete_download_file).performClick()
        accept()
        // Both conditions must hold together: the book is no longer marked downloaded and its
        // folder is gone.
        waitFor { !stored()!!.isDownload && !folder.exists() }

        // hide: the store drops the purchase, the book leaves the library and the screen closes
        detail.findViewById<View>(R.id.ll_hide_purchase).performClick()
        accept()
        // The screen is finishing right after the confirmation. The removal from Realm is only
        // waited for afterwards.
        assertTrue(detail.isFinishing)
        waitFor { stored() == null }
    }
}
