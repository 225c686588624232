/*
 * Checks that select-all and file deletion on the edit screen leave every picked purchase not
 * downloaded and remove the folders of those that were. There are three purchases: 8501 and 8502
 * have real folders with a book file, and 8503 was never downloaded. After the confirmation, the
 * test polls until no purchase is marked downloaded and no folder remains, then asserts both.
 */
package com.quavolio.ebook.fourth.ui.purchase.edit

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import com.quavolio.ebook.fourth.util.PathUtil
import io.realm.Realm
import org.junit.Assert.assertFalse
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
class PurchaseEditActivityTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    @Test
    fun everyBookPickedHasItsFileDeleted() {
        StoreServer.start()
        LoginViewModel().login("library-edit", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        // two downloaded books and one never downloaded
        val folders = (8501..8502).map { File(PathUtil.getBookBasePath(), "E$it").apply { mkdirs(); File(this, "book.epub").writeText("book") } }
        val books = (8501..8503).map { code ->
            Purchase().apply {
                userNo = user.userNo; ebookCode = code; productCode = code; ebookId = "E$code"; title = "Edit $code"
                // The day is code - 8500, so 8501 gets "2026-04-01" and 8503 gets "2026-04-03".
                // The single-digit day string only works for codes up to 8509.
                saleType = 1; contentsType = Const.CONTENT_TYPE_EPUB; orderDate = "2026-04-0${code - 8500} 00:00:00"
                // Only 8503 is not downloaded. folders.getOrNull(2) is null for it, so its
                // savePath is "".
                isDownload = code != 8503; savePath = folders.getOrNull(code - 8501)?.path ?: ""
                setPrimaryKey()
            }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r -> books.forEach { r.insertOrUpdate(it) } } }

        val edit = Robolectric.buildActivity(PurchaseEditActivity::class.java).setup().get()
        // cb_all picks every listed book, including the one never downloaded.
        edit.findViewById<View>(R.id.cb_all).performClick()
        // The confirmation dialog is accepted on the next line.
        edit.findViewById<View>(R.id.btn_delete_file).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Polls up to 100 times at 50 ms each while any purchase is still marked downloaded or any
        // folder still exists.
        repeat(100) {
            if (books.any { Model.purchase.select(it.pk)!!.isDownload } || folders.any { it.exists() }) {
                Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // The title is the failure message, so a failing book is named.
        books.forEach { assertFalse(it.title, Model.purchase.select(it.pk)!!.isDownload) }
        assertFalse(folders.any { it.exists() })
    }
}
