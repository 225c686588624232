/*
 * Creates two purchase shelves and opens ShelfListEditActivity. It ticks the row titled "Old
 * Stories" and deletes it through the confirmation dialog. Only that shelf must be gone
 * afterwards, and "Keep These" must remain.
 */
package com.quavolio.ebook.fourth.ui.bookshelf

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.bookshelf.edit.ShelfListEditActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShelfListEditTest {

    @Test
    fun theShelfTickedInTheListIsDeletedAndTheOtherStays() {
        val shelves = ShelfViewModel()
        shelves.createShelf(Shelf("Old Stories", "", false, ShelfType.PURCHASE.type))
        shelves.createShelf(Shelf("Keep These", "", false, ShelfType.PURCHASE.type))

        val edit = Robolectric.buildActivity(ShelfListEditActivity::class.java).setup().get()
        val list = edit.findViewById<RecyclerView>(R.id.shelf_list)
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.EXACTLY))
        // Lays the list out at a fixed size so that its rows exist as child views.
        list.layout(0, 0, 1080, 3840)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_shelf_edit_title).text.toString() == "Old Stories" }.performClick()

        edit.findViewById<View>(R.id.btn_delete_shelf).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work that the confirmation posted to the main looper before the store is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shelves.getShelfByName("Old Stories"))
        assertNotNull(shelves.getShelfByName("Keep These"))
    }
}
