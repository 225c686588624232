/*
 * Drives the EPUB engine end to end under Robolectric. book() writes an unpacked EPUB 2 or 3 into
 * a temporary folder, and open() places a BDBePubView in an activity and pumps the main looper
 * until the first chapter's HTML is loaded. countPages() then plays the page script's side of the
 * bridge so paging completes. A dynamic proxy records every listener call, and args() reads the
 * latest one by name. The parser tests skip the view and inspect BDBePubController's spine and
 * table of contents directly.
 */
package com.lanbevia.runaengine.epubviewer

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Looper
import android.view.View
import com.quavolio.ebook.fourth.R
import com.lanbevia.runaengine.epub.BDBePubController
import com.lanbevia.runaengine.epub.BDBePubNcxItem
import com.lanbevia.runaengine.epub.BDBePubTocItem
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy

/**
 * A small book written here is opened by the engine as the reader does. Under Robolectric a web
 * view runs no script, so the test answers the page's bridge calls the way runaengine.js does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BDBePubViewTest {
    /**
     * Each test gets a fresh root, so the single newFolder("book") per test never collides.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Calls are appended in arrival order, which args() relies on to find the latest.
     */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    /**
     * The handler returns null, which suits void or object returns; a listener method with a
     * primitive return would throw when called through this proxy.
     */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IBDBePubViewListener::class.java)) { _, method, args ->
        calls += method.name to (args?.toList() ?: emptyList()); null
    } as IBDBePubViewListener
    /**
     * A DRM-free helper that reads each file straight from disk as text, with an empty root path.
     */
    private val drm = object : IBDBePubDrmHelper() {
        override fun getFileContent(fileName: String) = File(fileName).readText()
        override fun isDrm() = false
        override fun getRootContentPath() = ""
    }

    /**
     * The paragraph carries id s2, the fragment the second contents entry points at.
     */
    private fun chapter(text: String) = "<html><head><title>t</title></head><body><p id=\"s2\">$text</p></body></html>"

    /** An unpacked EPUB: two chapters under OEBPS/Text and an NCX (EPUB 2) or a nav document (EPUB 3). */
    private fun book(nav: Boolean): File {
        val dir = tmp.newFolder("book")
        // Parent folders are made first so nested paths such as OEBPS/Text can be written.
        fun write(path: String, text: String) = File(dir, path).apply { parentFile.mkdirs() }.writeText(text)
        write("mimetype", "application/epub+zip")
        write("META-INF/container.xml", """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
            <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
        // Only the manifest entry differs between versions; toc.ncx and nav.xhtml are both always
        // written.
        val tocItem = if (nav) """<item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>"""
        else """<item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>"""
        write("OEBPS/content.opf", """<package xmlns="http://www.idpf.org/2007/opf" version="${if (nav) "3.0" else "2.0"}">
            <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Two Chapters</dc:title><dc:creator>Kim</dc:creator></metadata>
            <manifest><item id="c1" href="Text/ch1.xhtml" media-type="application/xhtml+xml"/>
            <item id="c2" href="Text/ch2.xhtml" media-type="application/xhtml+xml"/>$tocItem</manifest>
            <spine toc="ncx"><itemref idref="c1"/><itemref idref="c2"/></spine></package>""")
        write("OEBPS/toc.ncx", """<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1"><navMap>
            <navPoint id="n1" playOrder="1"><navLabel><text>One</text></navLabel><content src="Text/ch1.xhtml"/></navPoint>
            <navPoint id="n2" playOrder="2"><navLabel><text>Two</text></navLabel><content src="Text/ch2.xhtml#s2"/></navPoint>
            </navMap></ncx>""")
        write("OEBPS/nav.xhtml", """<html xmlns:epub="http://www.idpf.org/2007/ops"><body><nav epub:type="toc"><ol>
            <li><a href="Text/ch1.xhtml">One</a></li><li><a href="Text/ch2.xhtml#s2">Two</a></li></ol></nav></body></html>""")
        write("OEBPS/Text/ch1.xhtml", chapter("Chapter one text"))
        write("OEBPS/Text/ch2.xhtml", chapter("Chapter two text"))
        return dir
    }

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds plus
     * idle time, before failing; the sleeps let background threads progress.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun parsed(dir: File) = BDBePubController(RuntimeEnvironment.getApplication(), dir.path, false, "", "", "", "", "", drm).apply {
        // The && chain stops at the first step that fails, so a failure skips the later steps and
        // fails the assertion.
        assertTrue(CheckMimeType() && ParseBaseData() && FileOrdering() && ParseExtra())
        MakeObjVersion(drm)
    }
    /**
     * Empty until something is loaded, so callers can poll with isNotEmpty.
     */
    private fun BDBWebView.page() = shadowOf(this).lastLoadDataWithBaseURL?.data ?: ""
    /**
     * The object the view registered under "android", called here as the page script would call
     * it.
     */
    private fun BDBWebView.bridge() = shadowOf(this).getJavascriptInterface("android") as BDBePubScriptHelper
    /**
     * Throws NoSuchElementException if no call of that name was recorded.
     */
    private fun args(name: String) = calls.last { it.first == name }.second

    /** Opens the book in a view as the reader does, up to the first spine item loaded into its page. */
    private fun open(dir: File, contentsType: String = "EPUB"): BDBePubView {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BDBePubView(activity)
        activity.setContentView(view)
        val config = BDBePubViewConfig(activity, "test", "book", "", "", 100, "", 1.6f, 1f, 1f, 1f,
            PARAGRAPH_ALIGN_MODE.LEFT_ALIGN, 0f, PAGE_ANIMATION_EFFECT.NONE, BDBePubViewTheme(), "")
        // contentsType is "EPUB" unless a caller passes another, such as "TEXT" for the plain-text
        // test.
        view.InitView(dir.path, BDBePubPosition(), config, Rect(), drm, listener, arrayListOf(), true, false, contentsType, false)
        // The main web view is created asynchronously, so its existence is polled.
        idleUntil { view.mMainWebView != null }
        // the page answers the pixel ratio, and the book is opened off the main thread
        shadowOf(view.mMainWebView).lastEvaluatedJavascriptCallback.onReceiveValue("2")
        idleUntil { view.mMainWebView.page().isNotEmpty() }
        return view
    }

    /** The page reports its first spine item laid out, then the hidden view counts 3 + 2 pages. */
    private fun countPages(view: BDBePubView) {
        // Pages are counted in two web views: the visible one reports spine item 0, and a hidden
        // one counts the rest.
        val main = view.mMainWebView
        shadowOf(main).webViewClient.onPageFinished(main, "file://x")
        // The answer holds the total, tocs and annos sections; spine item 0 has 3 pages.
        main.bridge().InitResult("""[{"total":"3"},{"tocs":[]},{"annos":[]}]""")
        lateinit var calc: BDBWebView
        // The hidden view is any other BDBWebView child, found once its page has content.
        idleUntil { (0 until view.childCount).map { view.getChildAt(it) }.any { it is BDBWebView && it !== main && it.page().isNotEmpty() } }
        calc = (0 until view.childCount).map { view.getChildAt(it) }.first { it is BDBWebView && it !== main } as BDBWebView
        // The hidden view loads the engine's init script rather than the reading script.
        assertTrue(calc.page().contains("file:///android_asset/runaengine_init.min.js"))
        // Answering 3 for the first item makes the hidden view load the second, chapter two.
        calc.bridge().InitResult("""[{"total":"3"}]""")
        idleUntil { calc.page().contains("Chapter two text") }
        // The second item has 2 pages, with contents entry 1 on its page 2, which gives book page
        // 3 + 2 = 5.
        calc.bridge().InitResult("""[{"total":"2"},{"tocs":[{"id":1,"page":2}]},{"annos":[]}]""")
        idleUntil { calls.any { it.first == "OnPageCalcEnd" } }
    }

    @Test
    fun openingABookLaysOutItsPagesAndNumbersThemThroughTheBook() {
        val dir = book(nav = false)
        val view = open(dir)
        val main = view.mMainWebView
        val loaded = shadowOf(main).lastLoadDataWithBaseURL
        // The reading script must be injected with exactly this tag.
        assertTrue(loaded.data.contains("<script type='text/javascript' src='file:///android_asset/runaengine.js' ></script>"))
        assertTrue(loaded.data.contains("Chapter one text"))
        // The base URL is the chapter's own folder, so relative links such as ./style.css resolve.
        assertEquals("file://${dir.path}/OEBPS/Text/", loaded.baseUrl)

        countPages(view)
        // The first number is the current book page and the second the total: page 1 of 5.
        assertEquals(listOf(1, 5), args("OnPageCalcEnd"))
        assertEquals(listOf(1, 5), args("OnPageChanged"))
        // the page reports where it stands: the reader is told the content is ready, and the
        // position is kept in the book's own XPath form
        main.bridge().getCurrentPageResult(1, "/2/1:0", "/html/body/div/div/p/text()", 0)
        idleUntil { calls.any { it.first == "OnReadyContent" } }
        // The second value matches the "book" argument given to BDBePubViewConfig.
        assertEquals(listOf(false, "book"), args("OnReadyContent"))
        val position = view.lastReadPosition
        // The XPath is normalised: /html/body/div/div/p/text() becomes /HTML/BODY/P/text(),
        // upper-cased with the div steps dropped.
        assertEquals(listOf(0, "/2/1:0", "/HTML/BODY/P/text()"), listOf(position.SpineIdx, position.LastReadPosition, position.lastReadPosiStringXPath))
        val toc = view.GetToc() as List<*>
        assertEquals(listOf("One", "Two"), toc.map { (it as BDBePubNcxItem).Text })
        // The spine index comes from each entry's content file, whatever its fragment.
        assertEquals(listOf(0, 1), toc.map { (it as BDBePubNcxItem)._spineIdx })
        // the second entry points at an element on page 2 of the second spine item
        assertEquals(listOf(1, 5), toc.map { (it as BDBePubNcxItem).pageNo })

        // book page 4 is the first page of the second spine item
        view.GotoPage(4)
        // The second chapter is loaded into the visible view.
        idleUntil { main.page().contains("Chapter two text") }
        // One request waits on the script helper, and its load sequence marks a move by page
        // index.
        assertEquals(1, main.mScriptHelper.pendingCount)
        assertEquals(BDBEPUB_LOAD_SEQ.BDBEPUB_LOAD_SEQ_PAGEINDEX, main.mScriptHelper.loadSeq)
    }

    @Test
    fun aHighlightAndABookmarkMadeOnAPageGetTheirBookPage() {
        val view = open(book(nav = false))
        countPages(view)
        val main = view.mMainWebView
        // Plays the script reporting a move to page 2; the reader is told page 2 of 5.
        main.bridge().gotoCurrntPage(2)
        idleUntil { args("OnPageChanged") == listOf(2, 5) }

        // the page reports a selection; its menu's highlight button hands it to the reader
        main.bridge().SetSelectionData("/2/1:0", "/2/1:7", "/html/body/div/div/p/text()", 0, "/html/body/div/div/p/text()", 7,
            "Chapter", 10, 20, 50, 16, true)
        // The selection dialog appears asynchronously.
        idleUntil { view.mSelectionDialog != null }
        view.mSelectionDialog.findViewById<View>(R.id.btn_menu_add_highlight).performClick()
        // The menu type and an index 0 are put in front, the XPaths are normalised as before, and
        // the trailing flag is not passed on.
        assertEquals(listOf(BDBePubMenuType.ADD_HIGHLIGHT_MENU, 0, "/2/1:0", "/2/1:7", "/HTML/BODY/P/text()", 0, "/HTML/BODY/P/text()", 7,
            "Chapter", 10, 20, 50, 16), args("OnSelectionData"))
        // The dialog is closed once its button is used.
        assertTrue(view.mSelectionDialog == null)

        view.CreateAnnotation("1", BDBEPUB_ANNOTATION_TYPE.HIGHLIGHT, "0", "/2/1:0", "/2/1:7", "/HTML/BODY/P/text()", 0,
            "/HTML/BODY/P/text()", 7, "#ffd700", "Chapter", "")
        val script = shadowOf(main).lastLoadedUrl
        // The highlight is drawn by a javascript: URL with a generated id prefixed bdbanno_.
        assertTrue(script, script.startsWith("javascript:bdb_add_highlight('bdbanno_"))
        // The id lies between the first "('" and the next quote.
        val id = script.substringAfter("('").substringBefore("'")
        // The page answers success (res 0) with one rectangle on book page 2.
        main.bridge().CreateHighLightResult("""{"id":"$id","res":0,"positions":[{"left":10,"top":20,"width":50,"height":16,"pageNo":2}]}""")
        idleUntil { calls.any { it.first == "OnAnnotationCreated" } }
        val highlight = args("OnAnnotationCreated")[1] as BDBePubAnnotationItem
        // The first argument is the book page, 2.
        assertEquals(listOf(2, id, "Chapter"), listOf(args("OnAnnotationCreated")[0], highlight.AnnotationId, highlight.SelectedText))
        // The rectangle's values land at index 0 of the position arrays.
        assertEquals(listOf(10, 20, 50, 16), listOf(highlight.startLefts[0], highlight.startTops[0], highlight.Width[0], highlight.Height[0]))

        view.CreateBookmark()
        assertEquals("javascript:bdb_getBookmarkInfo(false)", shadowOf(main).lastLoadedUrl)
        // The page answers with the bookmark's page, position and text.
        main.bridge().getBookmarkInfoResult(0, "/2/1:0", "Chapter one", 2, "")
        idleUntil { calls.any { it.first == "OnGetBookmarkInfo" } }
        val bookmark = args("OnGetBookmarkInfo")[0] as BDBePubAnnotationItem
        assertEquals(listOf(BDBEPUB_ANNOTATION_TYPE.BOOKMARK, 2, "/2/1:0", "Chapter one"),
            listOf(bookmark.type, bookmark.PageNo, bookmark.StartPosition, bookmark.SelectedText))
    }

    @Test
    fun anEpub3BookTakesItsSpineAndTableOfContentsFromThePackageAndNavDocument() {
        // With nav true the package is version 3.0, and the contents come from nav.xhtml.
        val dir = book(nav = true)
        val controller = parsed(dir)
        assertEquals(listOf("3.0", "Two Chapters", 2), listOf(controller.version, controller.Package.Metadata.Title, controller.GetContentFileCount()))
        // getFilename returns the absolute path of the spine item at that index, here the second.
        assertEquals("${dir.path}/OEBPS/Text/ch2.xhtml", controller.getFilename(1))
        val toc = controller.tocList as List<*>
        // The spine index is taken from each href without its fragment.
        assertEquals(listOf("One" to 0, "Two" to 1), toc.map { (it as BDBePubTocItem).Text to it._spineIdx })
    }

    @Test
    fun aPageListAfterTheContentsLeavesTheChapterEntriesAsTheyAre() {
        val dir = book(nav = false)
        val ncx = File(dir, "OEBPS/toc.ncx")
        // A pageList is appended after the navMap.
        ncx.writeText(ncx.readText().replace("</navMap>", """</navMap><pageList><pageTarget id="p1" type="normal" value="1">
            <navLabel><text>1</text></navLabel><content src="Text/ch1.xhtml"/></pageTarget></pageList>"""))
        val controller = parsed(dir)
        val toc = controller.tocList as List<*>
        // Contents keep their href, fragment included, and the page target adds no entry.
        assertEquals(listOf("One" to "Text/ch1.xhtml", "Two" to "Text/ch2.xhtml#s2"), toc.map { (it as BDBePubNcxItem).Text to it.Content })
    }

    @Test
    fun aContentsEntryAfterOneNestedTwoDeepIsBackAtTheTopLevel() {
        val dir = book(nav = true)
        File(dir, "OEBPS/nav.xhtml").writeText("""<html xmlns:epub="http://www.idpf.org/2007/ops"><body><nav epub:type="toc"><ol>
            <li><a href="Text/ch1.xhtml">One</a><ol><li><a href="Text/ch1.xhtml#a">A</a><ol><li><a href="Text/ch1.xhtml#b">B</a></li></ol></li></ol></li>
            <li><a href="Text/ch2.xhtml#s2">Two</a></li></ol></nav></body></html>""")
        val controller = parsed(dir)
        val toc = controller.tocList as List<*>
        // Depth counts the nesting of ol lists: One 0, A 1, B 2, and Two back at 0.
        assertEquals(listOf("One" to 0, "A" to 1, "B" to 2, "Two" to 0), toc.map { (it as BDBePubTocItem).Text to it.depth })
    }

    @Test
    fun navsWithoutAContentsTypeLeaveTheContentsAsTheyAre() {
        val dir = book(nav = true)
        // A nav without epub:type comes before the toc nav, and a page-list nav after it; only the
        // toc nav should count.
        File(dir, "OEBPS/nav.xhtml").writeText("""<html xmlns:epub="http://www.idpf.org/2007/ops"><body>
            <nav id="figures"><ol><li><a href="Text/ch1.xhtml">Figure</a><ol><li><a href="Text/ch1.xhtml#a">Part</a></li></ol></li></ol></nav>
            <nav epub:type="toc"><ol><li><a href="Text/ch1.xhtml">One</a></li><li><a href="Text/ch2.xhtml#s2">Two</a></li></ol></nav>
            <nav epub:type="page-list"><ol><li><a href="Text/ch2.xhtml">2</a></li></ol></nav></body></html>""")
        val controller = parsed(dir)
        val toc = controller.tocList as List<*>
        assertEquals(listOf("One" to 0, "Two" to 0), toc.map { (it as BDBePubTocItem).Text to it.depth })
    }

    @Test
    fun aStylesheetThatIsNotUtf8IsLeftAsItIsOnDisk() {
        val dir = book(nav = false)
        // é is written as ISO-8859-1, a byte that is not valid UTF-8 on its own.
        val css = File(dir, "OEBPS/Text/style.css").apply { writeBytes("p { font-family: \"Caf\u00e9\"; }".toByteArray(Charsets.ISO_8859_1)) }
        File(dir, "OEBPS/Text/ch1.xhtml").writeText(chapter("Chapter one text")
            .replace("</title>", "</title><link rel=\"stylesheet\" type=\"text/css\" href=\"./style.css\"/>"))
        // The bytes are taken before opening, to compare afterwards.
        val bytes = css.readBytes()
        val view = open(dir)
        assertTrue(view.mMainWebView.page().contains("Chapter one text"))
        // Opening the book must leave the stylesheet identical byte for byte.
        assertArrayEquals(bytes, css.readBytes())
        (view.context as Activity).finish()
    }

    @Test
    fun aTextBookIsReadInItsOwnEncoding() {
        // The text is written in EUC-KR, with a line break and angle brackets.
        val txt = File(tmp.root, "memo.txt").apply { writeBytes("첫째 줄 이야기입니다. 한국어 문장이 이어집니다.\n<둘째> 줄".toByteArray(charset("EUC-KR"))) }
        val page = open(txt, "TEXT").mMainWebView.page()
        // Each line becomes a paragraph, and the angle brackets are escaped.
        assertTrue(page, page.contains("<p>첫째 줄 이야기입니다. 한국어 문장이 이어집니다.</p><p>&lt;둘째&gt; 줄</p>"))
    }
}
