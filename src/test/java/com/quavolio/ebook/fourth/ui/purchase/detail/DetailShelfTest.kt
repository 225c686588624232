/*
 * Checks that a shelf picked in the sheet opened from a purchase's detail screen receives that
 * purchase. The test signs in against the local StoreServer, stores one purchase in Realm and
 * creates a purchase shelf through ShelfViewModel. It then opens PurchaseDetailActivity with the
 * purchase's pk and opens the shelves sheet. It ticks the shelf's row, applies, and reads the
 * result back through the same ShelfViewModel.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfViewModel
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class DetailShelfTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    @Test
    fun theShelfChosenOnTheDetailScreenGetsTheBook() {
        StoreServer.start()
        LoginViewModel().login("library-detail-shelf", "secret").blockingGet()
        val book = Purchase().apply {
            userNo = Model.login.loginedUser()!!.userNo; ebookCode = 8921; productCode = 8921; ebookId = "E8921"; title = "Shelved Book"
            saleType = 1; orderDate = "2026-08-01 00:00:00"
            setPrimaryKey()
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(book) } }
        val shelves = ShelfViewModel()
        // The shelf is created before the detail screen opens, so the sheet's list already holds
        // it.
        shelves.createShelf(Shelf("Detail Pick", "", false, ShelfType.PURCHASE.type))

        // The KEY_PK extra carries the stored purchase's pk, which the detail screen opens by.
        val detail = Robolectric.buildActivity(PurchaseDetailActivity::class.java, Intent().putExtra("KEY_PK", book.pk)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        detail.findViewById<View>(R.id.btn_add_shelf).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test if the button opened no shelves sheet, or more than one.
        val sheet = detail.supportFragmentManager.fragments.filterIsInstance<ShelvesDialogFragment>().single().requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.rv_shelves)
        // Under Robolectric the RecyclerView has no child rows until it is measured and laid out.
        // The 40000 px height lets every shelf row be laid out at once, including rows from
        // shelves that other tests left behind, so the wanted row can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 40000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_shelf_name).text.toString() == "Detail Pick" }.performClick()
        // Only the apply button commits the ticked shelf.
        sheet.findViewById<Button>(R.id.btn_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // getShelfByName with !! fails the test if the shelf is missing. The shelf must then hold
        // exactly the one book.
        assertEquals(listOf("Shelved Book"), shelves.getShelfPurchase(shelves.getShelfByName("Detail Pick")!!).map { it.title })
    }
}
