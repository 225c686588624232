/*
 * Drives shelf creation with a stock image. ShelfCreateActivity asks ShelfBasicImageSelectActivity
 * for a result. The second image is picked and confirmed, and the returned URI is fed back by
 * hand. The shelf saved under the typed name must have that URI string as its thumbnailPath.
 */
package com.quavolio.ebook.fourth.ui.bookshelf

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfBasicImageSelectActivity
import com.quavolio.ebook.fourth.ui.bookshelf.create.ShelfCreateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShelfImageTest {

    @Test
    fun theStockImagePickedForANewShelfIsItsImage() {
        val create = Robolectric.buildActivity(ShelfCreateActivity::class.java).setup().get()
        create.findViewById<View>(R.id.btn_basic_image).performClick()
        val asked = shadowOf(create).nextStartedActivityForResult
        assertEquals(ShelfBasicImageSelectActivity::class.java.name, asked.intent.component!!.className)

        val select = Robolectric.buildActivity(ShelfBasicImageSelectActivity::class.java, asked.intent).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rv_shelf_basic_list)
        shadowOf(Looper.getMainLooper()).idle()
        // RecyclerView creates item views only when it is laid out. An exact 1080 by 40000 size
        // gives room for the rows, so getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 40000)
        // Index 1 is the second stock image, so the returned URI ends in gradient_02.
        list.getChildAt(1).findViewById<View>(R.id.iv_shelf_basic_image).performClick()
        select.findViewById<Button>(R.id.btn_shelf_basic_image_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        val picked = shadowOf(select).resultIntent.data!!
        assertEquals("gradient_02", picked.lastPathSegment)

        // Delivers the selection to the create screen by hand, with the request code it asked
        // with.
        shadowOf(create).internalCallDispatchActivityResult(null, asked.requestCode, Activity.RESULT_OK, shadowOf(select).resultIntent)
        create.findViewById<EditText>(R.id.et_shelf_name).setText("Gradient Shelf")
        create.findViewById<Button>(R.id.btn_shelf_save).performClick()
        // The shelf stores the picked URI as a string.
        assertEquals(picked.toString(), ShelfViewModel().getShelfByName("Gradient Shelf")!!.thumbnailPath)
    }
}
