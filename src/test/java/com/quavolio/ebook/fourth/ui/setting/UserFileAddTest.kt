/*
 * Hands a small EPUB to PurchaseActivity as an ACTION_VIEW file URI. The book must end up on the
 * user-file shelf, unpacked, and must open through PasswordCheckerActivity into EpubActivity. The
 * epub helper writes the minimum zip layout an EPUB reader looks for into the rule's temporary
 * folder: mimetype, container.xml pointing at the package file, the OPF and one chapter.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.bookshelf.ShelfViewModel
import com.quavolio.ebook.fourth.ui.bookshelf.purchase.ShelfPurchaseListActivity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storeserver.StoreServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class UserFileAddTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** A one-chapter EPUB file. */
    private fun epub(): File = tmp.newFile("My Book.epub").apply {
        // use closes the zip stream, which writes its central directory, before the file is handed
        // on.
        ZipOutputStream(outputStream()).use { zip ->
            fun put(path: String, text: String) { zip.putNextEntry(ZipEntry(path)); zip.write(text.toByteArray()); zip.closeEntry() }
            // mimetype is written as the first entry, as the EPUB container layout expects.
            put("mimetype", "application/epub+zip")
            // container.xml tells a reader where the package document lives, here
            // OEBPS/content.opf.
            put("META-INF/container.xml", """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
            // The OPF carries the title One Chapter that the test later expects, and a spine
            // listing the single chapter.
            put("OEBPS/content.opf", """<package xmlns="http://www.idpf.org/2007/opf" version="2.0">
                <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>One Chapter</dc:title><dc:creator>Kim</dc:creator></metadata>
                <manifest><item id="c1" href="ch1.xhtml" media-type="application/xhtml+xml"/></manifest>
                <spine><itemref idref="c1"/></spine></package>""")
            put("OEBPS/ch1.xhtml", "<html><head><title>t</title></head><body><p>Chapter one</p></body></html>")
        }
    }

    @Test
    fun anEpubHandedToTheLibraryStandsOnTheUserShelfAndOpensInTheEpubViewer() {
        StoreServer.start()
        Robolectric.buildActivity(PurchaseActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(epub()))).setup()
        val shelves = ShelfViewModel()
        // Polls up to 200 times at 20 ms, about 4 seconds, idling the main looper between checks.
        // Once the shelf exists, the remaining rounds do nothing.
        repeat(200) {
            if (shelves.getShelf(ShelfType.USER_FILE.type) == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        }
        val shelf = shelves.getShelf(ShelfType.USER_FILE.type)!!
        // single() fails unless the import added exactly one book.
        val book = shelves.getShelfPurchase(shelf).single()
        assertEquals("One Chapter", book.title)
        // The chapter file existing under savePath shows that the EPUB was unpacked, not only
        // recorded.
        assertTrue(book.isDownload && File(book.savePath, "OEBPS/ch1.xhtml").exists())

        val list = Robolectric.buildActivity(ShelfPurchaseListActivity::class.java, Intent().putExtra("KEY_PK", shelf.pk)).setup().get()
        // Calls the click handler directly with an open request instead of clicking a row.
        list.onClicked(ClickListenerType.PurchaseOpen(book))
        val checker = shadowOf(list).nextStartedActivity
        assertEquals(PasswordCheckerActivity::class.java.name, checker.component!!.className)
        // The checker screen built from that intent must in turn start the EPUB viewer.
        val opened = shadowOf(Robolectric.buildActivity(PasswordCheckerActivity::class.java, checker).setup().get()).nextStartedActivity
        assertEquals(EpubActivity::class.java.name, opened.component!!.className)
    }
}
