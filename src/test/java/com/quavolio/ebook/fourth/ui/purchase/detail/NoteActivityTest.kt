/*
 * Each test stores one purchase of a given contents type plus a single bookmark on it, then opens
 * NoteActivity on the purchase's pk. openNotes drives the looper and layout until the list has
 * cells. The tests then read the views straight from the activity.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The notes screen through its bindings: the book's title, the note tabs its kind of book has, and
 * each bookmark's place, a percent in an EPUB and a page in a comic.
 */
@RunWith(RobolectricTestRunner::class)
class NoteActivityTest {

    /**
     * code serves as the purchase's ebook code and appears in its ebookId and in the bookmark's
     * id. Each test passes its own code, so the records of one test do not clash with another's.
     */
    private fun openNotes(contentsType: String, code: Int): NoteActivity {
        val book = Purchase().apply {
            ebookCode = code
            ebookId = "notes-$code"
            title = "Notes of $contentsType"
            this.contentsType = contentsType
            setPrimaryKey()
        }
        Model.purchase.insertPurchase(book)
        // Of the bookmark's values, 12 and 35 are the ones the tests look for: an EPUB shows 35 as
        // "35%", and a comic shows 12 as "12p".
        Model.annotation.insertAnnotation("mark-$code", book.ebookId!!, 1, AnnotationType.BOOKMARK.type,
            12, 35, "", "", null, "a marked line", null, null, "2026-12-01 10:00:00", 0)

        val intent = Intent(RuntimeEnvironment.getApplication(), NoteActivity::class.java).putExtra("KEY_PK", book.pk)
        val activity = Robolectric.buildActivity(NoteActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Each of the three passes idles the looper and then lays out the list. Work posted by one
        // load or layout gets another pass in which to land.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
        return activity
    }

    private fun NoteActivity.bookmarkPlace(): String {
        // The bookmark's cell is expected at adapter position 1. The !! fails the test if no cell
        // was laid out there.
        val cell = findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1)!!.itemView
        return cell.findViewById<TextView>(R.id.tv_percent).text.toString()
    }

    @Test
    fun anEpubShowsItsNoteTabsAndTheBookmarksPercent() {
        val notes = openNotes(Const.CONTENT_TYPE_EPUB, 501)

        // The title was built in openNotes as "Notes of $contentsType", so this check also pins
        // the text of CONTENT_TYPE_EPUB.
        assertEquals("Notes of EPUB", notes.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, notes.findViewById<View>(R.id.ll_tab_area).visibility)
        assertEquals(View.GONE, notes.findViewById<View>(R.id.fl_drawing).visibility)
        assertEquals("35%", notes.bookmarkPlace())
    }

    @Test
    fun aComicHasBookmarksOnlyAndShowsTheBookmarksPage() {
        val notes = openNotes(Const.CONTENT_TYPE_COMIC, 502)

        // A comic hides the whole tab area, so only its bookmarks are shown.
        assertEquals(View.GONE, notes.findViewById<View>(R.id.ll_tab_area).visibility)
        assertEquals("12p", notes.bookmarkPlace())
    }
}
