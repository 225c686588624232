/*
 * Exercises the font manager list. A .ttf picked through the document picker is added under the
 * user font header and can be deleted after a confirmation. The user font guide shows one
 * indicator dot per page. Rows are found by their position after the visible user header, and file
 * work finishes off the main thread, so the first test polls the list until the change appears.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.io.File

@RunWith(RobolectricTestRunner::class)
class FontManageTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The rows of the font list, all laid out. */
    private fun RecyclerView.rows(): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        // A 20000-pixel height lets every row be laid out in one pass, so each position has a view
        // holder. If the rows need more height than that, later holders stay null and the !!
        // throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Keeps only the rows after the first row whose user header is visible. With no visible
     * header, dropWhile consumes every row and the result is empty.
     */
    private fun RecyclerView.userFonts(): List<View> =
        rows().dropWhile { it.findViewById<View>(R.id.ll_font_header_user)?.visibility != View.VISIBLE }.drop(1)

    @Test
    fun aUserFontAddedFromItsFileIsListedAndCanBeDeleted() {
        val fonts = Robolectric.buildActivity(FontManageActivity::class.java).setup().get()
        val list = fonts.findViewById<RecyclerView>(R.id.rc_font_list)
        list.rows().last { it.findViewById<View>(R.id.ll_font_header_user)?.visibility == View.VISIBLE }
            .findViewById<View>(R.id.tv_user_font_add).performClick()

        val add = Robolectric.buildActivity(UserFileAddActivity::class.java, shadowOf(fonts).nextStartedActivity).setup().get()
        val picker = shadowOf(add).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // The file only has to exist and carry the .ttf name; the assertions below check the name,
        // not the font data.
        val file = File(tmp.root, "Brush.ttf").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Feeds the picker's result back with a file: URI, as if the user had chosen Brush.ttf.
        shadowOf(add).internalCallDispatchActivityResult(null, picker.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        var added: List<View> = emptyList()
        // Polls up to 200 times at 50 ms. rows() idles the looper on each pass, so results posted
        // from other threads get applied.
        for (i in 1..200) {
            added = list.userFonts()
            if (added.isNotEmpty()) break
            Thread.sleep(50)
        }
        // a file (not a document) keeps its extension in the name
        assertEquals("Brush.ttf", added.single().findViewById<TextView>(R.id.tv_font_list).text.toString())

        // On a user font row the download icon is the control that asks for deletion; the dialog's
        // positive button confirms it.
        added.single().findViewById<View>(R.id.iv_font_download).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        for (i in 1..200) {
            if (list.userFonts().isEmpty()) break
            Thread.sleep(50)
        }
        // Checked once more after the loop, since the loop ends silently when its time runs out.
        assertEquals(0, list.userFonts().size)
    }

    @Test
    fun theUserFontGuideShowsItsPagesWithADotEach() {
        val fonts = Robolectric.buildActivity(FontManageActivity::class.java).setup().get()
        fonts.findViewById<RecyclerView>(R.id.rc_font_list).rows().last { it.findViewById<View>(R.id.ll_font_header_user)?.visibility == View.VISIBLE }
            .findViewById<View>(R.id.iv_user_file_add_info).performClick()
        val guide = Robolectric.buildActivity(ViewPagerInfoActivity::class.java, shadowOf(fonts).nextStartedActivity).setup().get()
        assertEquals("사용자 글꼴 추가안내", guide.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        val dots = guide.findViewById<android.widget.LinearLayout>(R.id.ll_indicator)
        // One dot for each of the two guide pages.
        assertEquals(2, dots.childCount)
        guide.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_user_file_add_info).currentItem = 1
        // Moving the pager to page 1 must select only the second dot.
        assertEquals(listOf(false, true), (0 until 2).map { dots.getChildAt(it).isSelected })
    }
}
