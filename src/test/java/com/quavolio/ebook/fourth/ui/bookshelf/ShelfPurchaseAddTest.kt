/*
 * Signs in through StoreServer and writes two purchases for that user straight into Realm. It then
 * creates an empty shelf. In ShelfPurchaseAddActivity, opened for that shelf, one book is ticked
 * and the add button pressed. The shelf must then hold only that book, and the screen must be
 * finishing.
 */
package com.quavolio.ebook.fourth.ui.bookshelf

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
import com.quavolio.ebook.fourth.ui.bookshelf.purchase.ShelfPurchaseAddActivity
import com.quavolio.ebook.fourth.ui.login.LoginViewModel
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class ShelfPurchaseAddTest {

    /** The sign-in is kept for the whole run: signed out after, as the other tests expect. */
    @After
    fun signOut() {
        Model.login.logout()
    }

    @Test
    fun theBookPickedFromThePurchasesGoesOnTheShelf() {
        StoreServer.start()
        LoginViewModel().login("library-shelf-add", "secret").blockingGet()
        val user = Model.login.loginedUser()!!
        val books = listOf(8701 to "Garden Notes", 8702 to "River Tales").map { (code, name) ->
            Purchase().apply {
                // userNo comes from the signed-in user, so the screen lists these purchases as the
                // reader's own.
                userNo = user.userNo; ebookCode = code; productCode = code; ebookId = "E$code"; title = name
                // The day comes from the code: 8701 gives "2026-06-01" and 8702 gives
                // "2026-06-02".
                saleType = 1; orderDate = "2026-06-0${code - 8700} 00:00:00"
                // Called after the fields are set, so the key is built from the final values.
                setPrimaryKey()
            }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r -> books.forEach { r.insertOrUpdate(it) } } }
        val shelves = ShelfViewModel()
        shelves.createShelf(Shelf("Weekend", "", false, ShelfType.PURCHASE.type))
        val shelf = shelves.getShelfByName("Weekend")!!

        // The shelf's pk under "KEY_PK" chooses which shelf the books are added to.
        val add = Robolectric.buildActivity(ShelfPurchaseAddActivity::class.java, Intent().putExtra("KEY_PK", shelf.pk)).setup().get()
        val list = add.findViewById<RecyclerView>(R.id.rv_add_purchase_list)
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_shelf_purchase_add_title).text.toString() == "River Tales" }.performClick()

        val addButton = add.findViewById<Button>(R.id.btn_add_purchase_selected_list)
        // The add button is enabled once a book has been ticked.
        assertTrue(addButton.isEnabled)
        addButton.performClick()
        // The shelf is read again from the view model, so the check sees what was stored, not the
        // object captured above.
        assertEquals(listOf("River Tales"), shelves.getShelfPurchase(shelves.getShelf(shelf.pk)!!).map { it.title })
        assertTrue(add.isFinishing)
    }
}
