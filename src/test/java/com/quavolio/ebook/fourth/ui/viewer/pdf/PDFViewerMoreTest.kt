/*
 * Tests the PDF viewer's notes list, reading settings, search history and stop-page check on a
 * blank three-page A5 PDF. open() writes the PDF with PDFBox into a temporary folder and imports
 * it through UserFileAddViewModel. It then finds the resulting Purchase by title and starts
 * PDFActivity with that key, waiting until the total page label reads 3. Each test then clicks
 * views and drains the main looper with idleUntil. It checks the views, the saved preferences and
 * the bookmark rows in Realm. Every test uses its own title, because the purchase is looked up by
 * title with findFirst.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.setting.UserFileAddViewModel
import io.realm.Realm
import java.io.File
import java.time.Duration
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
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
import org.robolectric.shadows.ShadowDialog
import udk.android.reader.view.pdf.PDFView

/** The PDF viewer's notes list and settings, on a user's own three-page PDF. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PDFViewerMoreTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun open(title: String): PDFActivity {
        val file = File(tmp.root, "$title.pdf")
        PDDocument().use { doc ->
            repeat(3) { doc.addPage(PDPage(PDRectangle.A5)) }
            // The lookup below matches this same string in Purchase's title field.
            doc.documentInformation.title = title
            doc.save(file)
        }
        val app = RuntimeEnvironment.getApplication()
        // blockingGet waits until the import has finished, so the Purchase row exists before the
        // query.
        UserFileAddViewModel(app).addUserFile(Uri.fromFile(file)).blockingGet()
        // Throws if no Purchase has the title; findFirst takes the first match.
        val pk = Realm.getDefaultInstance().use { it.where(Purchase::class.java).equalTo("title", title).findFirst()!!.pk }
        val activity = Robolectric.buildActivity(PDFActivity::class.java, Intent(app, PDFActivity::class.java).putExtra("KEY_PK", pk)).setup().get()
        // A total page label of 3 marks that the document has loaded.
        idleUntil { activity.findViewById<TextView>(R.id.tv_total_page)?.text?.toString() == "3" }
        return activity
    }

    private fun PDFActivity.viewer() = findViewById<PDFView>(R.id.pdf_viewer)

    /**
     * Each round advances the main looper's clock by 100 ms and checks the condition. It then
     * sleeps 10 ms for background threads. 300 rounds allow 30 seconds of looper time before the
     * test fails.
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
    fun theNotesListSortsBookmarksByPageKeepsTheOrderAndDeletesOne() {
        val activity = open("Noted Pages")
        // Page 3 is bookmarked before page 1, so the order of insertion differs from page order.
        for (page in listOf(3, 1)) {
            activity.viewer().page(page)
            // The page jump completes asynchronously; the bookmark button must act only after the
            // viewer is on that page.
            idleUntil { activity.viewer().page == page }
            activity.findViewById<View>(R.id.ib_bookmark).performClick()
        }
        activity.findViewById<View>(R.id.btn_note).performClick()
        // Three items are expected for two bookmarks. pages() below reads rows from index 1, so
        // item 0 is not a bookmark row.
        idleUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 3 }
        // Sort choice 1 lists bookmarks by page. It is also saved under KEY_NOTE_SORT, as the
        // check below shows.
        activity.findViewById<Spinner>(R.id.sp_order).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun pages(): List<String> {
            // A measure of 0 means unspecified. The fixed 600 by 2400 layout makes the
            // RecyclerView create child views for its rows, which the test has no window to do
            // otherwise.
            list.measure(0, 0)
            list.layout(0, 0, 600, 2400)
            return (1 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_bookmark_page).text.toString() }
        }
        assertEquals(listOf("1p", "3p"), pages())
        assertEquals(1, PreferenceManager.getInt("KEY_NOTE_SORT", 0))

        // Child 1 is the first bookmark row, page 1 under page order. Its delete icon asks for
        // confirmation, and the dialog's positive button confirms.
        list.getChildAt(1).findViewById<View>(R.id.iv_bookmark_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Two items remain: the leading row and the page 3 bookmark.
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("3p"), pages())
        val ebookId = ViewModelProviders.of(activity).get(PDFViewModel::class.java).purchase.ebookId
        // Rows with the delete status are left out, so the check holds whether the deleted
        // bookmark is removed from Realm or only marked.
        val kept = Realm.getDefaultInstance().use { realm ->
            realm.where(Annotation::class.java).equalTo("ebookId", ebookId).equalTo("type", AnnotationType.BOOKMARK.type)
                .notEqualTo("statusCd", com.quavolio.ebook.fourth.Const.KEY_SYNC_STATUS_DELETE).findAll().map { it.chapterNo }
        }
        assertEquals(listOf(3), kept)
    }

    @Test
    fun readingSettingsChosenAreAppliedOnCloseAndShownAgain() {
        val activity = open("Set Pages")
        // Searches the child fragments of every added fragment for the settings fragment. It
        // returns that fragment's view, or null once the fragment is gone.
        fun settings() = activity.supportFragmentManager.fragments.filter { it.isAdded }.flatMap { it.childFragmentManager.fragments }.filterIsInstance<PDFSettingFragment>().firstOrNull()?.view
        activity.findViewById<View>(R.id.btn_setting).performClick()
        idleUntil { settings() != null }
        settings()!!.findViewById<CheckBox>(R.id.cb_keep_screen_on).performClick()
        settings()!!.findViewById<CheckBox>(R.id.cb_fix_zoom_position).performClick()
        // Closing the panel applies the choices, as the next two checks show.
        settings()!!.findViewById<View>(R.id.iv_toolbar_close).performClick()
        idleUntil { settings() == null }
        // The window must now carry the keep-screen-on flag.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertTrue(PreferenceManager.getBoolean("KEY_PDF_FIX_ZOOM_POSITION", false))

        activity.findViewById<View>(R.id.btn_setting).performClick()
        idleUntil { settings() != null }
        // Reopening must show both boxes as they were left.
        assertTrue(settings()!!.findViewById<CheckBox>(R.id.cb_keep_screen_on).isChecked)
        assertTrue(settings()!!.findViewById<CheckBox>(R.id.cb_fix_zoom_position).isChecked)
    }

    @Test
    fun aWordSearchedIsListedInTheHistoryAndTappingItSearchesItAgain() {
        val activity = open("Searched Pages")
        activity.findViewById<View>(R.id.ib_search).performClick()
        idleUntil { activity.findViewById<EditText>(R.id.et_search) != null }
        val field = activity.findViewById<EditText>(R.id.et_search)
        field.setText("quokka")
        // The search IME action submits the word; 800 ms of looper time lets the search and its
        // history entry complete.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // The field is emptied first, so the tap below is what must bring the word back.
        field.setText("")
        val history = activity.findViewById<RecyclerView>(R.id.rv_search_history)
        fun titles(): List<String> {
            history.measure(0, 0)
            history.layout(0, 0, 600, 2400)
            // The history list has no leading row, so children are read from index 0.
            return (0 until history.childCount).map { history.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        }
        idleUntil { "quokka" in titles() }
        // Taps whichever row holds the word, wherever it sits in the history.
        history.getChildAt(titles().indexOf("quokka")).performClick()
        assertEquals("quokka", field.text.toString())
        // The search panel stays shown after the tap.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_search).visibility)
    }

    @Test
    fun aStopPageTooLongForANumberIsMarkedAsBeyondTheBook() {
        val activity = open("Timed Pages")
        // Goes straight to the TTS timer fragment through the viewer's nav host, without any
        // button.
        Navigation.findNavController(activity, R.id.pdf_nav_host_fragment).navigate(R.id.pdf_tts_timer_fragment)
        idleUntil { activity.findViewById<EditText>(R.id.et_finish_page) != null }
        // Eleven digits exceed Int's maximum of 2147483647, which has ten. The page cannot be read
        // as an Int, yet the alert must still show.
        activity.findViewById<EditText>(R.id.et_finish_page).setText("12345678901")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_alert_page).visibility)
        // Finishes the activity while the timer screen is open.
        activity.finish()
    }
}
