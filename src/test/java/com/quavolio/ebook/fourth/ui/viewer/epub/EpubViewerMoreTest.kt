/*
 * Drives EpubActivity under Robolectric over a one-chapter EPUB that addBook zips and adds through
 * UserFileAddViewModel. The web views run no script, so open and each test play the page script's
 * part. They answer the pixel-ratio request, fire onPageFinished and call bridge methods with JSON
 * results, then check what the viewer loaded through lastLoadDataWithBaseURL and lastLoadedUrl.
 * With countPages true, open also answers the hidden counting view and waits for endOfPageCal; the
 * scroll, speech and audio tests skip this step. idleUntil, shown and all find whatever appears
 * asynchronously.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.content.Intent
import java.time.Duration
import com.quavolio.ebook.fourth.ui.purchase.search.PurchaseSearchAdapter
import com.quavolio.ebook.fourth.db.data.SearchHistory
import android.view.inputmethod.EditorInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.lanbevia.runaengine.epubviewer.BDBePubView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.setting.UserFileAddViewModel
import com.quavolio.ebook.fourth.ui.viewer.audio.BDBAudioUtils
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.audio.EpubAudioFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubMemoFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.setting.EpubSettingFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSSetting
import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSSettingDialog
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocFragment
import io.realm.Realm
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
import org.robolectric.android.controller.ActivityController
import storeserver.StoreServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The gallery, memos and typo reports of the reader, on a user's own EPUB as in EpubViewerTest. */
@RunWith(RobolectricTestRunner::class)
class EpubViewerMoreTest {
    /**
     * A fresh folder for each test, removed afterwards; every book is written here as book.epub.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /** One chapter with two pictures in its own folder, as most books keep them. */
    private fun addBook(title: String): Purchase {
        // The chapter references only a.png, but both images are in the manifest, and the gallery
        // test expects both.
        val file = File(tmp.root, "book.epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            mapOf(
                "mimetype" to "application/epub+zip",
                "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                    <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
                "OEBPS/content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="2.0">
                    <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>$title</dc:title><dc:publisher>Han</dc:publisher></metadata>
                    <manifest><item id="c1" href="Text/ch1.xhtml" media-type="application/xhtml+xml"/>
                    <item id="i1" href="Images/a.png" media-type="image/png"/><item id="i2" href="Images/b.png" media-type="image/png"/></manifest>
                    <spine><itemref idref="c1"/></spine></package>""",
                "OEBPS/Text/ch1.xhtml" to "<html><head><title>t</title></head><body><p>Chapter one text</p><img src=\"../Images/a.png\"/></body></html>",
                "OEBPS/Images/a.png" to "a", "OEBPS/Images/b.png" to "b",
            ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
        // Waits for the add to finish; the Purchase is then looked up by its dc:title, which is
        // the title argument.
        UserFileAddViewModel(app).addUserFile(Uri.fromFile(file)).blockingGet()
        return Realm.getDefaultInstance().use { it.where(Purchase::class.java).equalTo("title", title).findFirst()!! }
    }

    /**
     * Each of up to 500 rounds runs pending main-looper work, checks, then sleeps 10 ms so
     * background threads can move on; the test fails after the last round.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * The markup most recently given to loadDataWithBaseURL, or empty before any load.
     */
    private fun WebView.page() = shadowOf(this).lastLoadDataWithBaseURL?.data ?: ""
    /**
     * The URL most recently loaded; the viewer's javascript: calls arrive here, so this is the
     * last script it ran.
     */
    private fun WebView.script() = shadowOf(this).lastLoadedUrl ?: ""

    /** Calls the page bridge as runaengine.js does. */
    private fun WebView.js(name: String, vararg args: Any?) {
        // The bridge is registered as "android". The first public method with the given name and
        // argument count is invoked, so the arguments must fit that method's parameter types.
        val bridge = shadowOf(this).getJavascriptInterface("android")
        bridge.javaClass.methods.first { it.name == name && it.parameterCount == args.size }.apply { isAccessible = true }.invoke(bridge, *args)
    }

    /**
     * Only direct children are searched, in child order; open takes the first one as the main page
     * view.
     */
    private fun webViews(view: ViewGroup) = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<WebView>()

    private class Reader(val controller: ActivityController<EpubActivity>, val main: WebView) {
        // A getter, so each use asks the activity's ViewModelStore and gets the same instance the
        // activity uses.
        val model: EpubViewModel get() = ViewModelProviders.of(controller.get()).get(EpubViewModel::class.java)
        fun find(id: Int): View = controller.get().findViewById(id)
    }

    /**
     * media is spliced into the InitResult array after the annos entry, so it must start with a
     * comma; the empty default leaves three entries.
     */
    private fun open(pk: String, countPages: Boolean = true, media: String = ""): Reader {
        val controller = Robolectric.buildActivity(EpubActivity::class.java, Intent(app, EpubActivity::class.java).putExtra("KEY_PK", pk)).setup()
        val view = controller.get().findViewById<BDBePubView>(R.id.epubview)
        idleUntil { webViews(view).isNotEmpty() }
        val main = webViews(view).first()
        // Answers the view's pending evaluateJavascript callback with a pixel ratio of 2; the
        // chapter markup is loaded only after this, hence the wait that follows.
        shadowOf(main).lastEvaluatedJavascriptCallback.onReceiveValue("2")
        idleUntil { main.page().isNotEmpty() }
        shadowOf(main).webViewClient.onPageFinished(main, "file://x")
        // Tells the viewer the chapter has 2 pages and no contents or notes.
        main.js("InitResult", """[{"total":"2"},{"tocs":[]},{"annos":[]}$media]""")
        if (!countPages) return Reader(controller, main)
        // The counting view is any other web view whose loaded markup holds the chapter text.
        val hidden = { webViews(view).firstOrNull { it !== main && it.page().contains("Chapter one text") } }
        idleUntil { hidden() != null }
        hidden()!!.js("InitResult", """[{"total":"2"},{"tocs":[]},{"annos":[]}]""")
        // Waits until the viewer marks its page count as finished.
        return Reader(controller, main).also { r -> idleUntil { r.model.endOfPageCal.value == true } }
    }

    /**
     * Depth-first list of every fragment at any nesting depth, each parent before its children.
     */
    private fun all(list: List<Fragment>): List<Fragment> = list + list.flatMap { all(it.childFragmentManager.fragments) }

    /**
     * Waits until a fragment of type T has a view, then returns the first T found.
     */
    private inline fun <reified T : Fragment> shown(reader: Reader): T {
        val fragments = { all(reader.controller.get().supportFragmentManager.fragments) }
        idleUntil { fragments().any { it is T && it.view != null } }
        return fragments().first { it is T } as T
    }

    /**
     * Measuring with spec 0 (UNSPECIFIED) and laying out at 600 x 1200 makes the list bind its
     * rows. index is a child index, which equals the adapter position while the list is at its
     * top.
     */
    private fun RecyclerView.row(index: Int): View {
        measure(0, 0)
        layout(0, 0, 600, 1200)
        return getChildAt(index)
    }

    @Test
    fun aPictureTappedInTheContentsImageTabOpensTheGalleryOnIt() {
        val reader = open(addBook("Picture Book").pk)
        reader.find(R.id.btn_toc).performClick()
        val toc = shown<EpubTocFragment>(reader).requireView()
        // The contents panel's image tab lists the book's two manifest images.
        toc.findViewById<View>(R.id.fl_image).performClick()
        val grid = toc.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, grid.adapter!!.itemCount)
        // Tapping the second image starts the gallery with every image path and the tapped
        // position.
        grid.row(1).performClick()

        val started = shadowOf(reader.controller.get()).nextStartedActivity
        val images = started.getStringArrayListExtra(Const.IMAGE_LIST)!!
        assertEquals(listOf("a.png", "b.png"), images.map { File(it).name })
        // The gallery is built from the very intent the tap started.
        val gallery = Robolectric.buildActivity(CollectImageActivity::class.java, started).setup().get()
        val pager = gallery.findViewById<RecyclerView>(R.id.recycler_view)
        pager.measure(0, 0)
        pager.layout(0, 0, 600, 1200)
        assertEquals(2, pager.adapter!!.itemCount)
        // After layout, the gallery stands on the tapped image, position 1.
        assertEquals(1, (pager.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun aMemoWrittenOnASelectionIsStoredAndListedInTheNotes() {
        val reader = open(addBook("Memo Book").pk)
        // Set before the selection so the memo's highlight takes blue.
        PreferenceManager.setString(Const.KEY_HIGHLIGHT_COLOR, Const.KEY_COLOR_BLUE)
        // the selection menu's memo
        reader.model.epubListener.OnSelectionData(BDBePubMenuType.ADD_MEMO_MENU, 0, "/4/2/1:0", "/4/2/1:7", "/HTML/BODY/P/text()", 0,
            "/HTML/BODY/P/text()", 7, "Chapter", 10, 20, 50, 16)
        val memo = shown<EpubMemoFragment>(reader).requireView()
        memo.findViewById<EditText>(R.id.et_memo).setText("Read again")
        memo.findViewById<View>(R.id.btn_save).performClick()
        // Saving makes the viewer load a javascript:bdb_add_ call whose first quoted argument is
        // the new note's id.
        idleUntil { reader.main.script().startsWith("javascript:bdb_add_") }
        val id = reader.main.script().substringAfter("('").substringBefore("'")
        // res 0 with one position is the page script's confirmation, sent under the same id the
        // viewer used.
        reader.main.js("CreateHighLightResult", """{"id":"$id","res":0,"positions":[{"left":10,"top":20,"width":50,"height":16,"pageNo":1}]}""")

        reader.find(R.id.btn_note).performClick()
        val notes = shown<EpubAnnotationFragment>(reader).requireView()
        // The memo tab lists each note's selected text, memo and colour.
        notes.findViewById<View>(R.id.fl_memo).performClick()
        fun listed() = (notes.findViewById<RecyclerView>(R.id.recycler_view).adapter as EpubAnnotationFragment.AnnotationAdapter).data
            .filterIsInstance<Annotation>().map { Triple(it.selectedText, it.memo, it.backColor) }
        idleUntil { listed().isNotEmpty() }
        assertEquals(listOf(Triple("Chapter", "Read again", Const.KEY_COLOR_BLUE)), listed())
    }

    @Test
    fun aTypoReportedOnAParagraphIsSentToTheStore() {
        // A local store server started for this test; its store collects the typo reports the app
        // sends.
        val server = StoreServer.start()
        val reader = open(addBook("Typo Book").pk)
        // the selection menu's typo report: the page script answers the paragraph of the selection
        reader.main.js("bdb_getParagraphByCfiResult", "Chapter one text")
        // The paragraph answer opens the report form.
        val report = shown<EpubErrorReportFragment>(reader).requireView()
        report.findViewById<EditText>(R.id.et_epub_error_comment).setText("one is misspelt")
        report.findViewById<View>(R.id.btn_send).performClick()

        // Finds the report by its comment text; the same report must also name the book and quote
        // the paragraph.
        val sent = { server.store.typoReports.firstOrNull { it.get("description").asString.contains("one is misspelt") } }
        idleUntil { sent() != null }
        assertTrue(sent()!!.get("subject").asString.contains("Typo Book"))
        assertTrue(sent()!!.get("description").asString.contains("Chapter one text"))
    }

    @Test
    fun autoScrollTickedInTheSettingsShowsItsPanelAndMovesThePageOn() {
        // Scroll mode is set before opening so the book opens for scrolling; finally puts it back
        // even when an assertion fails.
        PreferenceManager.setBoolean("KEY_EPUB_SCROLL_MODE", true)
        try {
            val reader = open(addBook("Scroll Book").pk, countPages = false)
            reader.main.js("gotoCurrntPage", 1)
            reader.find(R.id.btn_setting).performClick()
            shown<EpubSettingFragment>(reader).requireView().run {
                findViewById<CheckBox>(R.id.cb_auto_scroll).performClick()
                // Closing the settings after ticking auto scroll brings up the auto-scroll panel.
                findViewById<View>(R.id.iv_toolbar_close).performClick()
            }
            val panel = shown<AutoScrollFragment>(reader).requireView()
            assertTrue(panel.findViewById<View>(R.id.ib_auto_scroll).isSelected)
            // The speed label shows the starting speed, 1.0.
            assertEquals(reader.controller.get().getString(R.string.auto_scroll_cur_speed, 1.0F),
                panel.findViewById<TextView>(R.id.tv_current_auto_scroll_speed).text.toString())
            // the page has scrolled to its end: the engine turns to the next page
            idleUntil { reader.main.script() == "javascript:bdb_GotoNextPage()" }
        } finally {
            PreferenceManager.setBoolean("KEY_EPUB_SCROLL_MODE", false)
        }
    }

    @Test
    fun autoScrollStaysOnWhenTheSettingsAreOpenedAndClosedAgain() {
        PreferenceManager.setBoolean("KEY_EPUB_SCROLL_MODE", true)
        try {
            val reader = open(addBook("Scroll Again Book").pk, countPages = false)
            reader.find(R.id.btn_setting).performClick()
            shown<EpubSettingFragment>(reader).requireView().run {
                findViewById<CheckBox>(R.id.cb_auto_scroll).performClick()
                findViewById<View>(R.id.iv_toolbar_close).performClick()
            }
            idleUntil { reader.model.isAutoScroll.value == true }
            // opened again and closed untouched
            reader.find(R.id.btn_setting).performClick()
            shown<EpubSettingFragment>(reader).requireView().findViewById<View>(R.id.iv_toolbar_close).performClick()
            // Waits until the settings fragment is gone, so its close handling has run before the
            // flag is read.
            idleUntil { all(reader.controller.get().supportFragmentManager.fragments).none { it is EpubSettingFragment } }
            assertEquals(true, reader.model.isAutoScroll.value)
            reader.controller.get().finish()
        } finally {
            PreferenceManager.setBoolean("KEY_EPUB_SCROLL_MODE", false)
        }
    }

    @Test
    fun theLowestTtsSpeedIsKeptWhenItsSettingsAreOpenedAndClosed() {
        val reader = open(addBook("Speed Book").pk, countPages = false)
        val fragments = reader.controller.get().supportFragmentManager
        // 0.5 for both speed and pitch is the lowest setting; the dialog is shown and dismissed
        // with no change made.
        val dialog = TTSSettingDialog.newInstance(TTSSetting(speed = 0.5f, pitch = 0.5f))
        // commitNow runs each transaction at once, so the dialog's view is created and torn down
        // before the check.
        fragments.beginTransaction().add(android.R.id.content, dialog).commitNow()
        fragments.beginTransaction().remove(dialog).commitNow()
        assertEquals(0.5f to 0.5f, TTSSetting.getSetting(false).let { it.speed to it.pitch })
        reader.controller.get().finish()
    }

    @Test
    fun audioPlayedInThePageShowsThePlayerWhichPausesIt() {
        // One audio item, index 0, arrives in the multimedia entry of the page's InitResult.
        val reader = open(addBook("Audio Book").pk, countPages = false,
            media = """,{"multimedia":[{"index":0,"type":"audio","src":"Audio/a.mp3","cfi":"/4/4"}]}""")
        // the page's audio element starts and reports its time
        reader.main.js("OnStart", "0")
        val player = shown<EpubAudioFragment>(reader).requireView()
        // The last argument is in seconds: 125.5 s is 125500 ms, which calculateTime formats for
        // the total-time label.
        reader.main.js("OnTimeUpdate", "0", "3", "125.5")
        idleUntil { player.findViewById<TextView>(R.id.tv_total_time).text.toString() == BDBAudioUtils.calculateTime(125500L) }
        // The play button is selected while the audio plays.
        assertTrue(player.findViewById<View>(R.id.iv_audio_play).isSelected)

        player.findViewById<View>(R.id.iv_audio_play).performClick()
        // Tapping it pauses the item through the engine's PauseMultimedia call with index 0.
        idleUntil { reader.main.script() == "javascript:RunaEngine.HtmlCtrl.PauseMultimedia(0);" }
    }

    @Test
    fun aWordSearchedFromTheKeyboardIsListedInTheSearchHistory() {
        val reader = open(addBook("History Book").pk)
        reader.find(R.id.ib_search).performClick()
        val search = shown<EpubSearchFragment>(reader).requireView()
        val box = search.findViewById<EditText>(R.id.et_search)
        box.setText("quokka")
        // The keyboard's search action runs the search, which stores the word in the history.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Moves the main looper's clock on 600 ms so work posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        val history = search.findViewById<RecyclerView>(R.id.rv_search_history)
        // Each history row is a SearchHistory whose title is the searched word.
        idleUntil { (history.adapter as PurchaseSearchAdapter).data.any { (it as SearchHistory).title == "quokka" } }
    }
}
