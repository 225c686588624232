/*
 * Drives EpubActivity under Robolectric over a two-chapter EPUB with an NCX, built by addBook and
 * added through UserFileAddViewModel. open plays the page script up to the first loaded chapter.
 * countPages answers the hidden counting view, so the viewer learns the book has five pages, three
 * in chapter one and two in chapter two; the contents, search, undo and read-aloud tests depend on
 * that total. Tests act through the UI or the view model, answer each script call over the bridge,
 * then check the next javascript: URL, the view model or Realm. Reopening tests call open again on
 * the same pk.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import android.webkit.WebView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.lanbevia.runaengine.epubviewer.BDBEPUB_ANNOTATION_TYPE
import com.lanbevia.runaengine.epubviewer.BDBePubView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.setting.UserFileAddViewModel
import com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocFragment
import com.quavolio.ebook.fourth.ui.viewer.commonshare.SharedByImageActivity
import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService
import com.quavolio.ebook.fourth.ui.viewer.epub.setting.EpubSettingFragment
import androidx.fragment.app.Fragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowToast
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
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The reader opens a user's own EPUB added through the library. Under Robolectric a web view runs
 * no script, so the test answers the page's bridge calls the way runaengine.js does.
 */
@RunWith(RobolectricTestRunner::class)
class EpubViewerTest {
    /**
     * A fresh folder per test for two.epub, removed afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every chapter's paragraph has id s2; the NCX's second entry points at that anchor.
     */
    private fun chapter(text: String) = "<html><head><title>t</title></head><body><p id=\"s2\">$text</p></body></html>"

    /** Two chapters and an NCX, zipped and added as the library's document picker does. */
    private fun addBook(): Purchase {
        val file = File(tmp.root, "two.epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            mapOf(
                "mimetype" to "application/epub+zip",
                "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                    <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
                "OEBPS/content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="2.0">
                    <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Two Chapters</dc:title><dc:creator>Kim</dc:creator></metadata>
                    <manifest><item id="c1" href="Text/ch1.xhtml" media-type="application/xhtml+xml"/>
                    <item id="c2" href="Text/ch2.xhtml" media-type="application/xhtml+xml"/>
                    <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/></manifest>
                    <spine toc="ncx"><itemref idref="c1"/><itemref idref="c2"/></spine></package>""",
                "OEBPS/toc.ncx" to """<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1"><navMap>
                    <navPoint id="n1" playOrder="1"><navLabel><text>One</text></navLabel><content src="Text/ch1.xhtml"/></navPoint>
                    <navPoint id="n2" playOrder="2"><navLabel><text>Two</text></navLabel><content src="Text/ch2.xhtml#s2"/></navPoint>
                    </navMap></ncx>""",
                "OEBPS/Text/ch1.xhtml" to chapter("Chapter one text"),
                "OEBPS/Text/ch2.xhtml" to chapter("Chapter two text"),
            ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
        // Waits for the add to finish, then finds the book by its dc:title.
        UserFileAddViewModel(app).addUserFile(Uri.fromFile(file)).blockingGet()
        return Realm.getDefaultInstance().use { it.where(Purchase::class.java).equalTo("title", "Two Chapters").findFirst()!! }
    }

    /**
     * Up to 500 rounds of running pending main-looper work, checking, and sleeping 10 ms so
     * background work can finish; the test fails after the last round.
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
     * The last markup given to loadDataWithBaseURL, or empty before the first load.
     */
    private fun WebView.page() = shadowOf(this).lastLoadDataWithBaseURL?.data ?: ""
    /**
     * The last URL loaded; the viewer's javascript: calls arrive here.
     */
    private fun WebView.script() = shadowOf(this).lastLoadedUrl ?: ""

    /** Calls the page bridge (the engine's script helper, a package-private class). */
    private fun WebView.js(name: String, vararg args: Any?) {
        // The first public method matching the name and argument count is taken, so the arguments
        // given must fit its parameter types.
        val bridge = shadowOf(this).getJavascriptInterface("android")
        bridge.javaClass.methods.first { it.name == name && it.parameterCount == args.size }.apply { isAccessible = true }.invoke(bridge, *args)
    }

    /**
     * Direct children only, in child order; open treats the first one as the main view.
     */
    private fun webViews(view: ViewGroup) = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<WebView>()

    private class Reader(val controller: ActivityController<EpubActivity>, val view: BDBePubView, val main: WebView) {
        // A getter, so each use returns the activity's own view model from its ViewModelStore.
        val model: EpubViewModel get() = ViewModelProviders.of(controller.get()).get(EpubViewModel::class.java)
    }

    /** Starts the viewer as the library does, up to its first spine item loaded and laid out. */
    private fun open(pk: String, spineTotal: Int): Reader {
        // setup runs create, start and resume; the intent carries only the purchase's pk.
        val controller = Robolectric.buildActivity(EpubActivity::class.java, Intent(app, EpubActivity::class.java).putExtra("KEY_PK", pk)).setup()
        val view = controller.get().findViewById<BDBePubView>(R.id.epubview)
        idleUntil { webViews(view).isNotEmpty() }
        val main = webViews(view).first()
        // the page answers the pixel ratio, and the book is opened off the main thread
        shadowOf(main).lastEvaluatedJavascriptCallback.onReceiveValue("2")
        // The chapter markup appears only after the ratio answer; onPageFinished is then fired by
        // hand because no real page loads.
        idleUntil { main.page().isNotEmpty() }
        shadowOf(main).webViewClient.onPageFinished(main, "file://x")
        // spineTotal is the page count of the chapter the viewer opened, given with no contents or
        // notes.
        main.js("InitResult", """[{"total":"$spineTotal"},{"tocs":[]},{"annos":[]}]""")
        return Reader(controller, view, main)
    }

    /** The hidden view lays out both chapters, 3 + 2 pages; the second entry is on its page 2. */
    private fun countPages(reader: Reader) {
        // Chapter two starts after chapter one's 3 pages, so its page 1 is book page 4, and the
        // anchor's page 2 becomes book page 5.
        idleUntil { webViews(reader.view).any { it !== reader.main && it.page().contains("Chapter one text") } }
        val calc = webViews(reader.view).first { it !== reader.main }
        calc.js("InitResult", """[{"total":"3"}]""")
        idleUntil { calc.page().contains("Chapter two text") }
        calc.js("InitResult", """[{"total":"2"},{"tocs":[{"id":1,"page":2}]},{"annos":[]}]""")
        // endOfPageCal turns true once both spine items have been counted.
        idleUntil { reader.model.endOfPageCal.value == true }
    }

    @Test
    fun openingAUsersBookReadsItsSpineAndTableOfContentsAndLandsOnTheSavedPosition() {
        val book = addBook()
        // chapterNo 1 opens the second spine item, as the check for Chapter two text below shows;
        // the page then moves to the saved path.
        book.syncInfo!!.run { Realm.getDefaultInstance().use { it.executeTransaction { syncLastPage_syncType = 1; syncLastPage_chapterNo = 1; syncLastPage_startPath = "/4/2/1:3" } } }

        val reader = open(book.pk, 2)
        // the saved chapter, laid out with the page script
        assertTrue(reader.main.page().contains("Chapter two text"))
        assertTrue(reader.main.page().contains("<script type='text/javascript' src='file:///android_asset/runaengine.js' ></script>"))
        // Once the chapter is laid out, the viewer moves to the saved path through
        // bdb_GotoPageByCfi.
        idleUntil { reader.main.script() == "javascript:bdb_GotoPageByCfi('/4/2/1:3')" }

        countPages(reader)
        val toc = reader.model.epubTocModel.getTocArray()
        // Entry One is at book page 1; entry Two is on chapter two's page 2, which is book page 3
        // + 2 = 5.
        assertEquals(listOf(Triple("One", "Text/ch1.xhtml", 1), Triple("Two", "Text/ch2.xhtml", 5)), toc.map { Triple(it.text, it.filename, it.pageno) })
    }

    @Test
    fun aHighlightAndABookmarkAreStoredListedInTheNotesAndKeptOnReopening() {
        val book = addBook()
        val reader = open(book.pk, 3)
        countPages(reader)
        // a page turn is kept as the last read position: page 2 of 5
        reader.main.js("gotoCurrntPage", 2)
        idleUntil { reader.model.currentPage.value == 2 }
        // Page 2 of 5 gives 2 / 5 x 100 = 40.0 percent, written to the purchase's sync info.
        idleUntil { Realm.getDefaultInstance().use { it.where(Purchase::class.java).equalTo("pk", book.pk).findFirst()!!.syncInfo!!.syncEbookList_lastReadPercent == 40.0 } }

        // a selection highlighted in yellow, as the selection menu and the colour popup do
        reader.model.createAnnotation("1", BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT, "0", "/2/1:0", "/2/1:7", "/HTML/BODY/P/text()", 0,
            "/HTML/BODY/P/text()", 7, Const.KEY_COLOR_YELLOW, "Chapter", "")
        // createAnnotation makes the viewer load bdb_add_highlight with the new id as its first
        // quoted argument.
        val id = reader.main.script().substringAfter("bdb_add_highlight('").substringBefore("'")
        // res 0 and a position on page 2 confirm the highlight under that id.
        reader.main.js("CreateHighLightResult", """{"id":"$id","res":0,"positions":[{"left":10,"top":20,"width":50,"height":16,"pageNo":2}]}""")

        // the bookmark button of the menu
        reader.controller.get().findViewById<View>(R.id.ib_menu_bookmark).performClick()
        // The bookmark button first asks the page where the bookmark goes. The answer gives the
        // path, the text "Chapter one" and page 2.
        assertEquals("javascript:bdb_getBookmarkInfo(false)", reader.main.script())
        reader.main.js("getBookmarkInfoResult", 0, "/2/1:0", "Chapter one", 2, "")
        idleUntil { reader.model.currentBookmark.value != null }

        // the notes: bookmarks first, then the highlight tab
        reader.controller.get().findViewById<View>(R.id.btn_note).performClick()
        // Declared before listed so the local function can refer to it; it is assigned once the
        // notes fragment is shown.
        lateinit var notes: View
        fun listed() = ((notes.findViewById<RecyclerView>(R.id.recycler_view).adapter as EpubAnnotationFragment.AnnotationAdapter).data)
            .filterIsInstance<Annotation>().map { it.selectedText to it.backColor }
        // The notes fragment is a child of a top-level fragment.
        idleUntil { reader.controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is EpubAnnotationFragment } }
        notes = reader.controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is EpubAnnotationFragment }.requireView()
        idleUntil { listed().isNotEmpty() }
        assertEquals(listOf("Chapter one"), listed().map { it.first })
        notes.findViewById<View>(R.id.fl_highlight).performClick()
        // Waits for the tab switch to replace the bookmark rows with the highlight.
        idleUntil { listed().firstOrNull()?.first == "Chapter" }
        assertEquals(listOf("Chapter" to Const.KEY_COLOR_YELLOW), listed())

        // reopened, the book's page is given both again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        reader.controller.pause().stop().destroy()
        val again = open(book.pk, 3)
        // Fires onPageFinished again for the new view; the viewer then loads bdb_page_init with
        // the stored notes, which include the highlight's id.
        shadowOf(again.main).webViewClient.onPageFinished(again.main, "file://x")
        // The script itself is the failure message, so a mismatch shows what was loaded.
        assertTrue(again.main.script(), again.main.script().startsWith("javascript:bdb_page_init(") && again.main.script().contains(id))
    }

    /**
     * Looks one level deep, among the children of top-level fragments, and waits for a T that has
     * a view.
     */
    private inline fun <reified T : Fragment> shown(reader: Reader): T {
        val fragments = { reader.controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments } }
        idleUntil { fragments().any { it is T && it.view != null } }
        return fragments().first { it is T } as T
    }

    /**
     * Measuring with spec 0 and laying out at 600 x 1200 binds the visible rows; index is a child
     * index.
     */
    private fun RecyclerView.row(index: Int): View {
        measure(0, 0)
        layout(0, 0, 600, 1200)
        return getChildAt(index)
    }

    @Test
    fun aWordSearchedInTheBookIsListedWithItsPageAndTappingItTurnsThere() {
        val reader = open(addBook().pk, 3)
        countPages(reader)
        // The views present before searching, so the view the search creates can be told apart
        // from the main and counting views.
        val before = webViews(reader.view).toSet()
        reader.controller.get().findViewById<View>(R.id.ib_search).performClick()
        val search = shown<EpubSearchFragment>(reader).requireView()
        search.findViewById<EditText>(R.id.et_search).setText("text")
        // Moves the clock on 600 ms so work posted with a delay after typing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        // a hidden page goes through the spine, the page script answering the hits of each item
        idleUntil { webViews(reader.view).any { it !in before && it.page().contains("Chapter one text") } }
        val hidden = webViews(reader.view).first { it !in before }
        // Each spine item is first answered with its page count; only then does the hidden view
        // ask the page for the word.
        hidden.js("InitResult", """[{"total":"3"}]""")
        idleUntil { hidden.script() == "javascript:bdb_search('text');" }
        hidden.js("KeywordSearchResult", """[{"start":"/4/2/1:12","end":"/4/2/1:16","page":1,"text":"Chapter one text"}]""")
        idleUntil { hidden.page().contains("Chapter two text") }
        hidden.js("InitResult", """[{"total":"2"}]""")
        idleUntil { hidden.script() == "javascript:bdb_search('text');" }
        hidden.js("KeywordSearchResult", """[{"start":"/4/2/1:12","end":"/4/2/1:16","page":1,"text":"Chapter two text"}]""")

        // each hit listed once, with its page in the whole book
        val list = search.findViewById<RecyclerView>(R.id.rv_search)
        // Waits for searchStatus to fall back to false after both items are answered.
        idleUntil { reader.model.searchStatus.value == false }
        assertEquals(2, list.adapter!!.itemCount)
        // Each hit is on page 1 of its chapter: chapter one's is book page 1, and chapter two's is
        // 3 + 1 = 4.
        assertEquals(listOf("1", "4"), (0..1).map { list.row(it).findViewById<TextView>(R.id.text_page).text.toString() })
        list.row(1).performClick()
        idleUntil { reader.main.page().contains("Chapter two text") }
        reader.main.js("InitResult", """[{"total":"2"}]""")
        // Tapping the second hit loads chapter two and turns to that chapter's own page 1, not the
        // book page.
        idleUntil { reader.main.script() == "javascript:bdb_GotoPage(1)" }
    }

    @Test
    fun aChapterTappedInTheContentsIsOpenedAtItsAnchor() {
        val reader = open(addBook().pk, 3)
        countPages(reader)
        reader.controller.get().findViewById<View>(R.id.btn_toc).performClick()
        val list = shown<EpubTocFragment>(reader).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // One row per NCX entry.
        assertEquals(2, list.adapter!!.itemCount)
        list.row(1).performClick()

        idleUntil { reader.main.page().contains("Chapter two text") }
        reader.main.js("InitResult", """[{"total":"2"}]""")
        // The #s2 fragment of the entry's src becomes an anchor jump once the chapter is laid out.
        idleUntil { reader.main.script() == "javascript:bdb_GotoPageByAnchor('s2')" }
    }

    @Test
    fun aLargerFontChosenInTheStylePanelIsShownAndKeptForTheBook() {
        val book = addBook()
        val reader = open(book.pk, 3)
        reader.controller.get().findViewById<View>(R.id.btn_style_setting).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = reader.controller.get().findViewById<View>(R.id.other_container)
        // One press of plus sets the web view's text zoom to 130.
        panel.findViewById<View>(R.id.ib_font_size_plus).performClick()
        assertEquals(130, reader.main.settings.textZoom)
        panel.findViewById<View>(R.id.ib_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The panel is closed and the activity destroyed before reopening, so the size must come
        // back from storage.
        reader.controller.pause().stop().destroy()

        val again = open(book.pk, 3)
        assertEquals(130, again.model.mConfig.fontsize)
        assertEquals(130, again.main.settings.textZoom)
    }

    @Test
    fun scrollModeTickedInTheSettingsIsKeptAndTheBookIsLaidOutForScrolling() {
        val book = addBook()
        val reader = open(book.pk, 3)
        // Paged layout writes a fixed pixel width and height into the chapter markup; scroll
        // layout leaves them out.
        val paged = Regex("width : \\d+px; height : \\d+px;")
        assertTrue(paged.containsMatchIn(reader.main.page()))
        reader.controller.get().findViewById<View>(R.id.btn_setting).performClick()
        shown<EpubSettingFragment>(reader).requireView().run {
            findViewById<CheckBox>(R.id.cb_scroll_mode).performClick()
            findViewById<View>(R.id.iv_toolbar_close).performClick()
        }
        // Runs the pending work from closing the settings before the book is opened again.
        shadowOf(Looper.getMainLooper()).idle()

        val again = open(book.pk, 3)
        assertFalse(paged.containsMatchIn(again.main.page()))
        again.controller.get().findViewById<View>(R.id.btn_setting).performClick()
        assertTrue(shown<EpubSettingFragment>(again).requireView().findViewById<CheckBox>(R.id.cb_scroll_mode).isChecked)
    }

    @Test
    fun readAloudHandsTheFirstSentenceOnButTheRefusedEngineLicenceSpeaksNothing() {
        val book = addBook()
        // The purchase's tts field is set to 1 in its own Realm transaction before the viewer
        // opens.
        Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.where(Purchase::class.java).equalTo("pk", book.pk).findFirst()!!.tts = 1 } }
        val reader = open(book.pk, 3)
        countPages(reader)
        reader.main.js("gotoCurrntPage", 1)
        idleUntil { reader.model.currentPage.value == 1 }
        // A TestObserver that records every sentence the view model hands on.
        val sentences = reader.model.ttsSentenceSubject.test()
        // the panel's player service answers its bind
        val service = Robolectric.buildService(TTSService::class.java).create().get()
        // Makes bindService for TTSService deliver this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TTSService::class.java), service.onBind(Intent()))

        reader.controller.get().findViewById<View>(R.id.btn_tts).performClick()
        // The read-aloud button shows the play button and asks the page to start from the current
        // position through bdb_tts_initWithCfi.
        idleUntil { reader.main.script().startsWith("javascript:bdb_tts_initWithCfi(") }
        assertTrue(reader.controller.get().findViewById<View>(R.id.ib_tts_play).isShown)
        reader.main.js("GetTTSInitWithCfiResult", 0, 2)
        // The init answer leads to a request for sentence 0 with the green highlight colour.
        idleUntil { reader.main.script() == "javascript:bdb_tts_getSentence(0, '${Const.KEY_COLOR_GREEN}');" }
        reader.main.js("GetTTSSentenceResult", """{"sentence":"Chapter one text","id":"bdb_tts_selection","color":"","positions":[{"left":10,"top":20,"width":50,"height":16,"pageNo":1}]}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The sentence is handed on with page 1, the page its position gives.
        sentences.assertValue(Pair("Chapter one text", 1))

        // the licence check refuses: no voice is made and no further sentence is asked for
        assertEquals("javascript:bdb_tts_getSentence(0, '${Const.KEY_COLOR_GREEN}');", reader.main.script())
        assertFalse(File(app.filesDir, "tts.pcm").exists())
        assertNull(ShadowToast.getLatestToast())
        assertTrue(reader.controller.get().findViewById<View>(R.id.ib_tts_play).isShown)
    }

    @Test
    fun pagesTurnedByTheKeyAndTheSeekBarAreWalkedBackByTheUndoButton() {
        val reader = open(addBook().pk, 3)
        countPages(reader)
        // the page script reports where it stands after each move
        fun standsAt(page: Int) {
            reader.main.js("gotoCurrntPage", page)
            reader.main.js("getCurrentPageResult", page, "/4/2/1:0", "/HTML/BODY/P/text()", 0)
        }
        standsAt(1)
        idleUntil { reader.model.currentPage.value == 1 }

        // the page-down key turns to page 2
        reader.controller.get().onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN))
        // The key makes the viewer load bdb_GotoNextPage; the page script's report of page 2
        // follows.
        idleUntil { reader.main.script() == "javascript:bdb_GotoNextPage()" }
        standsAt(2)
        idleUntil { reader.model.currentPage.value == 2 }

        // the seek bar let go on page 4, the first page of chapter two
        val bar = reader.controller.get().findViewById<SeekBar>(R.id.sb_page)
        // Book page 4 is past chapter one's 3 pages, so letting go of the bar loads chapter two
        // and turns to its page 1.
        bar.progress = 4
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        idleUntil { reader.main.page().contains("Chapter two text") }
        reader.main.js("InitResult", """[{"total":"2"}]""")
        idleUntil { reader.main.script() == "javascript:bdb_GotoPage(1)" }
        standsAt(1)
        // Chapter two's page 1 plus chapter one's 3 pages gives current page 4.
        idleUntil { reader.model.currentPage.value == 4 }

        // undo goes back to page 2 of chapter one
        reader.controller.get().findViewById<View>(R.id.ib_undo).performClick()
        idleUntil { reader.main.page().contains("Chapter one text") }
        reader.main.js("InitResult", """[{"total":"3"}]""")
        // Undo returns to the position before the seek, reloading chapter one and going to its
        // page 2.
        idleUntil { reader.main.script() == "javascript:bdb_GotoPage(2)" }
    }

    @Test
    fun aSelectionSharedAsAnImageOpensTheQuoteScreenWithItsText() {
        val reader = open(addBook().pk, 3)
        // the selection menu's share
        reader.model.navigateShare("Chapter one")
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing the image option in the share choice starts the quote screen.
        reader.controller.get().findViewById<RadioButton>(R.id.rb_image).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val quote = shadowOf(reader.controller.get()).nextStartedActivity
        assertEquals(SharedByImageActivity::class.java.name, quote.component!!.className)
        assertEquals("Chapter one", quote.getStringExtra(Const.SHARE_TEXT))
        // The book's title goes along with the text as SHARE_TITLE.
        assertEquals("Two Chapters", quote.getStringExtra(Const.SHARE_TITLE))
    }

    @Test
    fun notesWithBrokenPathsAreMarkedDeletedAndColoursMendedWhenThePageGetsThem() {
        val book = addBook()
        fun note(id: String, path: String, color: String) = Annotation().apply {
            // Both notes are highlights in create status, each using its id as its selected text.
            annotationId = id; ebookId = book.ebookId!!; type = AnnotationType.HIGHLIGHT.type; statusCd = Const.KEY_SYNC_STATUS_CREATE
            startPath = path; endPath = path; backColor = color; selectedText = id; setPrimaryKey()
        }
        // kept has an XPath-style path and a colour without '#'; broken has a path in the /2/1:0
        // form.
        Model.annotation.insertAnnotation(note("kept", "/HTML/BODY/P/text()", "ff0000"))
        Model.annotation.insertAnnotation(note("broken", "/2/1:0", "#ff0000"))

        // recalAnnotation runs on a view model built directly, with no activity or web view.
        EpubViewModel(book.pk, app).recalAnnotation()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Const.KEY_SYNC_STATUS_DELETE, Model.annotation.select("broken")!!.statusCd)
        // The colour gains its leading '#': ff0000 becomes #ff0000.
        assertEquals("#ff0000", Model.annotation.select("kept")!!.backColor)
    }
}
