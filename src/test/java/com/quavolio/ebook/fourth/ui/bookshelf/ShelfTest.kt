/*
 * Creates a shelf through ShelfCreateActivity and puts three purchases on it. It reorders two of
 * them through the adapter of ShelfPurchaseEditActivity and checks the stored order. It then
 * deletes the shelf through ShelfEditActivity and its confirmation dialog. That screen must return
 * RESULT_OK, and the shelf must be gone.
 */
package com.quavolio.ebook.fourth.ui.bookshelf

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.OnItemMoveListener
import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfCreateActivity
import com.quavolio.ebook.fourth.ui.bookshelf.edit.ShelfEditActivity
import com.quavolio.ebook.fourth.ui.bookshelf.purchase.ShelfPurchaseEditActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShelfTest {

    /**
     * Builds a purchase with the given code, sale type 1 and order date. Its key is set after
     * those fields.
     */
    private fun book(code: Int, orderDate: String) = Purchase().apply {
        ebookCode = code; productCode = code; saleType = 1; title = "Book $code"; this.orderDate = orderDate
        setPrimaryKey()
    }

    @Test
    fun aShelfIsMadeFilledReorderedAndDeleted() {
        val create = Robolectric.buildActivity(ShelfCreateActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.et_shelf_name).setText("Holiday")
        create.findViewById<Button>(R.id.btn_shelf_save).performClick()
        val viewModel = ShelfViewModel()
        val shelf = viewModel.getShelfByName("Holiday")!!

        // stored oldest first; the shelf lists the newest order first
        val books = listOf(book(1, "2020-01-01 00:00:00"), book(2, "2021-01-01 00:00:00"), book(3, "2022-01-01 00:00:00"))
        // Writes the books straight into Realm. insertOrUpdate replaces any purchase already
        // stored with the same key.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { books.forEach { b -> it.insertOrUpdate(b) } } }
        // Each book is read back through Model before being put on the shelf.
        viewModel.insertPurchaseInShelf(shelf, books.map { Model.purchase.select(it.pk)!! })

        // dragging the top row (book 3) below the second (book 2) swaps those two books on the shelf
        val edit = Robolectric.buildActivity(ShelfPurchaseEditActivity::class.java, Intent().putExtra("KEY_PK", shelf.pk)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (edit.findViewById<RecyclerView>(R.id.rc_shelf_purchase_list).adapter as OnItemMoveListener).onItemMove(0, 1)
        // purchases is stored oldest first, 1, 2, 3, and shown in reverse as 3, 2, 1. Swapping the
        // top two shown rows gives 2, 3, 1 on screen, which is stored as 1, 3, 2.
        assertEquals(listOf(1, 3, 2), viewModel.getShelf(shelf.pk)!!.purchases.map { it.ebookCode })

        // Keeps the controller rather than only the activity, so the same activity can be read
        // again after it finishes.
        val change = Robolectric.buildActivity(ShelfEditActivity::class.java, Intent().putExtra("KEY_PK", shelf.pk)).setup()
        change.get().findViewById<Button>(R.id.btn_shelf_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work that the confirmation posted to the main looper before the result and the
        // store are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(change.get()).resultCode)
        assertNull(viewModel.getShelfByName("Holiday"))
    }
}
