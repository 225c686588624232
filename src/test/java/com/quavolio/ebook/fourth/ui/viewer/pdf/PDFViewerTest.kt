/*
 * Tests PDFActivity on a three-page A5 PDF. Each page carries one line of text: "Alpha one",
 * "Bravo target two" and "Charlie three". open() can also add a two-entry outline. The PDF is
 * imported through UserFileAddViewModel, its Purchase is found by title, and the viewer waits
 * until the page count reads 3. The tests cover the opening page, search, bookmarks, highlights,
 * ink and memos stored in Realm, the notes list, the contents and the thumbnails. Stored
 * annotations are read by the purchase's ebookId and copied out of Realm before it closes.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.paintex.parser.XfdfAnnotationParser
import com.quavolio.ebook.fourth.ui.setting.UserFileAddViewModel
import io.realm.Realm
import java.io.File
import java.time.Duration
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import udk.android.reader.view.pdf.PDFView

/** The PDF viewer opens a user's own three-page PDF added through the library. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PDFViewerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Tests that need an outline pass their own title, so each Purchase lookup by title finds its
     * own file.
     */
    private fun open(title: String = "Three Pages", withOutline: Boolean = false): PDFActivity {
        val file = File(tmp.root, "$title.pdf")
        PDDocument().use { doc ->
            listOf("Alpha one", "Bravo target two", "Charlie three").forEach { text ->
                val page = PDPage(PDRectangle.A5).also { doc.addPage(it) }
                // Each page gets one line of 24 pt Helvetica, starting 40 pt from the left and 400
                // pt up from the bottom.
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                    it.newLineAtOffset(40f, 400f)
                    it.showText(text)
                    it.endText()
                }
            }
            // Outline page indices are zero-based: "Start" points at page 1 and "Ending" at page
            // 3.
            if (withOutline) doc.documentCatalog.documentOutline = PDDocumentOutline().apply {
                listOf("Start" to 0, "Ending" to 2).forEach { (name, page) ->
                    addLast(PDOutlineItem().apply { this.title = name; setDestination(doc.getPage(page)) })
                }
            }
            doc.documentInformation.title = title
            doc.save(file)
        }
        val app = RuntimeEnvironment.getApplication()
        // blockingGet waits until the imported file has its Purchase row.
        UserFileAddViewModel(app).addUserFile(Uri.fromFile(file)).blockingGet()
        // Throws if no Purchase has the title.
        val pk = Realm.getDefaultInstance().use { it.where(Purchase::class.java).equalTo("title", title).findFirst()!!.pk }
        val activity = Robolectric.buildActivity(PDFActivity::class.java, Intent(app, PDFActivity::class.java).putExtra("KEY_PK", pk)).setup().get()
        idleUntil { activity.text(R.id.tv_total_page) == "3" }
        return activity
    }

    /**
     * Returns null when the view is not in the current layout.
     */
    private fun PDFActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /**
     * Returns the reader's view, whose page property is one-based: 1 is the first page.
     */
    private fun PDFActivity.viewer() = findViewById<PDFView>(R.id.pdf_viewer)

    /**
     * Each round advances the main looper's clock by 100 ms, checks the condition, then sleeps 10
     * ms. After 300 rounds, or 30 seconds of looper time, the test fails.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (check()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    @Test
    fun opensOnTheFirstPageAndShowsThePageCount() {
        val activity = open()
        assertEquals(1, activity.viewer().page)
        assertEquals("1", activity.text(R.id.tv_current_page))
    }

    @Test
    fun searchingAWordOfPageTwoFindsPageTwo() {
        val activity = open()
        activity.findViewById<View>(R.id.ib_search).performClick()
        idleUntil { activity.findViewById<EditText>(R.id.et_search) != null }
        // "target" appears only on page two, so exactly one result is expected.
        activity.findViewById<EditText>(R.id.et_search).setText("target")
        val results = activity.findViewById<RecyclerView>(R.id.rv_search)
        idleUntil { results.adapter!!.itemCount == 1 }

        // Laying out with a fixed size makes the list create its child views, so row 0 can be
        // clicked.
        results.measure(0, 0)
        results.layout(0, 0, 600, 600)
        results.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The one-based page of "Bravo target two".
        assertEquals(2, activity.viewer().page)
    }

    @Test
    fun aBookmarkAndAHighlightAreStoredListedInTheNotesAndWrittenAsXfdf() {
        val activity = open()
        // Bookmarks the current page, page 1.
        activity.findViewById<View>(R.id.ib_bookmark).performClick()
        // a long press on "Alpha" selects it; then the selection menu's highlight, and its pen
        val start = SystemClock.uptimeMillis()
        // A press is held for 800 ms of looper time so the long press fires before the release.
        // The release event carries the same 800 ms offset. The point (50, 150) is taken to fall
        // on "Alpha".
        activity.viewer().dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50f, 150f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        activity.viewer().dispatchTouchEvent(MotionEvent.obtain(start, start + 800, MotionEvent.ACTION_UP, 50f, 150f, 0))
        // Each step drains the looper so the next popup is showing. It then clicks in the latest
        // popup: first the highlight button, then the pen in the menu that follows.
        for (id in listOf(R.id.btn_menu_add_highlight, R.id.tv_context_pen)) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()

        val ebookId = ViewModelProviders.of(activity).get(PDFViewModel::class.java).purchase.ebookId
        // copyFromRealm detaches the rows so their fields can still be read after use closes the
        // Realm.
        val stored = Realm.getDefaultInstance().use { realm ->
            realm.where(Annotation::class.java).equalTo("ebookId", ebookId).findAll().map { realm.copyFromRealm(it) }
        }
        // single fails unless exactly one bookmark exists; it must be on page 1.
        assertEquals(1, stored.single { it.type == AnnotationType.BOOKMARK.type }.chapterNo)
        val highlight = stored.single { it.type == AnnotationType.HIGHLIGHT.type }
        assertEquals(1, highlight.chapterNo)
        // ezpdfAnnotation holds the highlight as JSON of an XfdfAnnotation. It is parsed and
        // written back as XFDF. The XML is the assertion message when the check fails.
        val xfdf = XfdfAnnotationParser.makeXml(listOf(Gson().fromJson(highlight.ezpdfAnnotation, XfdfAnnotation::class.java)))
        assertTrue(xfdf, xfdf.contains("<highlight") && xfdf.contains(highlight.annotationId))

        activity.findViewById<View>(R.id.btn_note).performClick()
        // The notes list must show two items before the highlight tab is chosen.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 2 }
        activity.findViewById<View>(R.id.fl_highlight).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until item 1 of the highlight tab holds the Annotation itself.
        idleUntil { (list.adapter as PDFAnnotationFragment.PDFAnnotationAdapter).listData.getOrNull(1) is Annotation }
        list.measure(0, 0)
        list.layout(0, 0, 600, 600)
        assertEquals("Alpha", list.getChildAt(1).findViewById<TextView>(R.id.tv_highlight_content).text.toString())
        val date = list.getChildAt(1).findViewById<TextView>(R.id.tv_highlight_date).text.toString()
        // The date must look like 2024.01.31 09:05:07: four digits, then dots, a space and colons.
        assertTrue(date, date.matches(Regex("""\d{4}\.\d{2}\.\d{2} \d{2}:\d{2}:\d{2}""")))
    }

    @Test
    fun aFreehandDrawingConfirmedIsStoredAsAnInkNoteOfItsPage() {
        val activity = open()
        // Switches the viewer into drawing mode.
        activity.findViewById<View>(R.id.ib_pdf_drawing).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // one stroke with the pen, then the confirm button of the drawing bar
        val start = SystemClock.uptimeMillis()
        // One stroke of three events, 50 ms apart, at (50,150), (120,220) and (200,300).
        listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 200f).forEachIndexed { i, (action, at) ->
            activity.viewer().dispatchTouchEvent(MotionEvent.obtain(start, start + i * 50L, action, at, at + 100f, 0))
        }
        // Confirming stores the stroke as an annotation.
        activity.findViewById<View>(R.id.fl_pdf_drawing_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val ebookId = ViewModelProviders.of(activity).get(PDFViewModel::class.java).purchase.ebookId
        val ink = Realm.getDefaultInstance().use { realm ->
            realm.where(Annotation::class.java).equalTo("ebookId", ebookId).findAll().map { realm.copyFromRealm(it) }
        }.single { it.type == AnnotationType.UNIDOCS_PDF.type }
        assertEquals(1, ink.chapterNo)
        val xfdf = XfdfAnnotationParser.makeXml(listOf(Gson().fromJson(ink.ezpdfAnnotation, XfdfAnnotation::class.java)))
        // The stored JSON, written as XFDF, must be an ink annotation with a list of points.
        assertTrue(xfdf, xfdf.contains("<ink") && xfdf.contains("<inklist>"))
    }

    @Test
    fun aMemoWrittenOnASelectionIsStoredAsANoteOfItsPage() {
        val activity = open()
        // a long press on "Alpha" selects it; the selection menu's memo opens the memo screen with it
        val start = SystemClock.uptimeMillis()
        activity.viewer().dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50f, 150f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        activity.viewer().dispatchTouchEvent(MotionEvent.obtain(start, start + 800, MotionEvent.ACTION_UP, 50f, 150f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.btn_menu_add_memo).performClick()
        // Robolectric records the memo screen's start but does not run it. The recorded intent and
        // request code are taken here.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The memo activity is built by hand from the recorded intent.
        val memo = Robolectric.buildActivity(PDFMemoActivity::class.java, request.intent).setup().get()
        // The memo field opens pre-filled with the selected text.
        assertEquals("Alpha", memo.findViewById<EditText>(R.id.et_memo).text.toString())
        memo.findViewById<EditText>(R.id.et_memo).setText("Look again")
        memo.findViewById<View>(R.id.btn_save).performClick()
        // The memo activity's result is handed back to the viewer by hand, with the original
        // request code.
        val result = shadowOf(memo)
        shadowOf(activity).internalCallDispatchActivityResult(null, request.requestCode, result.resultCode, result.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        val ebookId = ViewModelProviders.of(activity).get(PDFViewModel::class.java).purchase.ebookId
        val note = Realm.getDefaultInstance().use { realm ->
            realm.where(Annotation::class.java).equalTo("ebookId", ebookId).findAll().map { realm.copyFromRealm(it) }
        }.single { it.type == AnnotationType.MEMO.type }
        assertEquals("Look again", note.memo)
        // The registration date is the assertion message and must not be empty.
        assertTrue(note.regDt, note.regDt.isNotEmpty())
        assertEquals(1, note.chapterNo)
    }

    @Test
    fun anEntryOfTheContentsAndAPageThumbnailEachTurnToTheirPage() {
        val activity = open("Outlined Pages", withOutline = true)
        // Fetches the current list each time and lays it out at a fixed size so its rows exist as
        // child views.
        fun list() = activity.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 600, 1200) }
        activity.findViewById<View>(R.id.btn_toc).performClick()
        // The contents list holds the two outline entries.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 2 }
        // Child 1 is "Ending", which points at page 3.
        list().getChildAt(1).performClick()
        idleUntil { activity.viewer().page == 3 }

        activity.findViewById<View>(R.id.btn_toc).performClick()
        // Waits for the thumbnail tab's button to appear in the reopened panel.
        idleUntil { activity.findViewById<View>(R.id.fl_image) != null }
        activity.findViewById<View>(R.id.fl_image).performClick()
        // One thumbnail per page.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 3 }
        // Thumbnail children are zero-based, so child 1 is page 2.
        list().getChildAt(1).performClick()
        idleUntil { activity.viewer().page == 2 }
        assertEquals("2", activity.text(R.id.tv_current_page))
    }
}
