/*
 * Builds a real PDF with PDFBox in a per-test temporary folder and opens it in PDFView. The tests
 * run under a plain Application, so the app's own startup is skipped, and with native graphics, so
 * rendered bitmaps hold real pixels. Each test opens its own view; the last one opens the same
 * file twice to move a highlight from one view to another through XFDF text.
 */
package udk.android.reader.view.pdf

import android.app.Application
import android.graphics.Color
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import udk.android.reader.pdf.CaretPosition
import udk.android.reader.pdf.TextSearchEvent
import udk.android.reader.pdf.TextSearchListener

/** The PDF SDK as the viewer drives it: a three-page book written here, opened, searched, drawn and annotated. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PDFViewTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Three A5 pages, each with one line of 24-point Helvetica, and an outline whose single entry
     * points at the second page.
     */
    private fun book(): File {
        val file = folder.newFile("book.pdf")
        PDDocument().use { doc ->
            listOf("Alpha one", "Bravo target two", "Charlie three").forEach { text ->
                val page = PDPage(PDRectangle.A5)
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                    it.newLineAtOffset(40f, 400f)
                    it.showText(text)
                    it.endText()
                }
            }
            doc.documentCatalog.documentOutline = PDDocumentOutline().apply {
                // getPage takes a zero-based index, so 1 is the second page; the SDK reports it as
                // page 2 below.
                addLast(PDOutlineItem().apply { title = "Second"; setDestination(doc.getPage(1)) })
            }
            doc.save(file)
        }
        return file
    }

    private fun open(file: File) = PDFView(RuntimeEnvironment.getApplication()).apply { assertTrue(openPDF(file.path, 1)) }

    @Test
    fun opensWithPagesSizesOutlineAndDrawsAPage() {
        val view = open(book())
        assertEquals(3, view.pageCount)
        assertEquals(1, view.page)
        // Page 3, the last page, is expected to report A5's width and height in points.
        assertEquals(PDRectangle.A5.width, view.pdf.getPageWidth100(3))
        assertEquals(PDRectangle.A5.height, view.pdf.getPageHeight100(3))
        val outline = view.outlineGetKidObjects(null)
        assertEquals("Second", outline[0].title)
        assertEquals(2, view.outlineGetDestPage(outline[0].id))

        val bitmap = view.thumbnail(2, 200)
        assertEquals(200, bitmap.width)
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // A white pixel shows the page background was drawn; a pixel with red below 100 shows that
        // the dark text was drawn.
        assertTrue("white page", pixels.any { it == Color.WHITE })
        assertTrue("no text drawn", pixels.any { Color.red(it) < 100 })
    }

    @Test
    fun searchFindsTheWordOnItsPage() {
        val view = open(book())
        val finished = CountDownLatch(1)
        view.textSearchService.addListener(object : TextSearchListener {
            override fun onTextSearchStarted(event: TextSearchEvent?) {}
            override fun onTextSearchedInPage(event: TextSearchEvent?) {}
            override fun onTextSearchProcess(page: Int, pageTotal: Int) {}
            // Only the finish event counts the latch down; the other callbacks are ignored.
            override fun onTextSearchFinished(event: TextSearchEvent?) = finished.countDown()
            override fun onTextSearchDisposed(event: TextSearchEvent?) {}
        })
        // The query is upper case while the page text is lower case, so the test expects these
        // arguments to match without regard to case.
        view.textSearchService.startSearch("TARGET", false, false, 0)
        // The search finishes on another thread; waiting on the latch for up to 30 s holds back
        // the assertions until it is done.
        assertTrue(finished.await(30, TimeUnit.SECONDS))
        assertEquals(1, view.textSearchService.searchedPageCount)
        // Hit position 0 maps to page 2, the only page that contains the word.
        assertEquals(2, view.textSearchService.getSearchedPageForPosition(0))
        assertTrue(view.textSearchService.getSearchedForPage(2)[0].content.contains("Bravo target two"))
    }

    @Test
    fun aHighlightGoesToXfdfAndBackToAnotherView() {
        val file = book()
        val view = open(file)
        val highlight = view.annotationService.addHihglight(2, CaretPosition(1, 0), CaretPosition(1, 5))
        val xfdf = highlight.exportToXFDF()
        // XFDF page attributes are zero-based, so the highlight on page 2 is written as page="1".
        assertTrue(xfdf, xfdf.contains("<highlight") && xfdf.contains("page=\"1\""))

        val other = open(file)
        other.importXFDF(xfdf.byteInputStream())
        // The second view finds the imported highlight by the same nm and must report its type and
        // the word it covers.
        assertEquals("Highlight", other.getAnnotationType(2, highlight.nm))
        assertEquals("target", other.getAnnotationMarkedTextString(2, highlight.nm))
    }
}
