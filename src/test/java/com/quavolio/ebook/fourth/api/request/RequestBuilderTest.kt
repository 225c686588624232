/*
 * Stores purchases in an emptied Realm, adds annotations through Model.annotation and checks the
 * sync request RequestBuilder builds for one book, along with the text of a typo report. stored()
 * writes a purchase with a SyncInfo keyed like the purchase and reads it back through
 * Model.purchase, so the builder gets the stored object. request() passes an identity lambda and a
 * toFloat lambda and takes the single book entry of the request.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotationType
import com.quavolio.ebook.fourth.paintex.parser.XfdfAnnotationParser
import com.quavolio.ebook.fourth.viewModel.MockViewModel
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestBuilderTest {

    @Before
    fun emptyStore() {
        // Every table is cleared first, so annotations from an earlier test cannot turn up in this
        // one's request.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    private fun stored(code: Int, type: String): Purchase {
        val purchase = Purchase().apply {
            // ebookId is "E" plus the code, which is how the annotations added below under "E1"
            // and "E2" are tied to these books.
            ebookCode = code; userNo = 7; ebookId = "E$code"; title = "Book $code"; publishingName = "House"; contentsType = type
            setPrimaryKey()
            // The sync record takes the key set just above, so it must come after setPrimaryKey.
            syncInfo = SyncInfo().also { it.pk = pk }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(purchase) } }
        return Model.purchase.select(purchase.pk)!!
    }

    private fun request(purchase: Purchase) =
        RequestBuilder.annotaionRequest(purchase, false, { it }, { it.toFloat() }).syncEbookList.single()

    @Test
    fun onlyAPdfSendsItsDrawingsAsOneXfdfEntry() {
        val epub = stored(1, Const.CONTENT_TYPE_EPUB)
        Model.annotation.insertAnnotation("h", "E1", 0, AnnotationType.HIGHLIGHT.type, 1, 10, "/4/2", "/4/4", "#ffff00", "words", null, null, "2024-03-05 10:00:00", 0)
        request(epub).run {
            // For an EPUB, syncUnidocsPdf stays null and no status entry has type code 4; the
            // highlight goes in its own list.
            assertNull(syncUnidocsPdf)
            assertEquals(listOf("words"), syncHighlightList!!.map { it.selectedText })
            assertTrue(syncStatusList.none { it.syncTypeCd == 4 })
        }

        val pdf = stored(2, Const.CONTENT_TYPE_PDF)
        // The ink drawing is stored as its XFDF text, under the same name "ink-1" that serves as
        // the annotation id.
        val ink = XfdfAnnotation().apply { annotationType = XfdfAnnotationType.ink; name = "ink-1"; page = 3 }
        Model.annotation.insertAnnotation("ink-1", "E2", 0, AnnotationType.UNIDOCS_PDF.type, 4, 0, "", "", null, "", null, ink.toString(), "2024-03-05 10:00:00", 3)
        request(pdf).run {
            // The PDF drawing is sent as one entry with create status; parsing its message back
            // yields the drawing named ink-1, and a status entry of type 4 is added.
            assertEquals(Const.KEY_SYNC_STATUS_CREATE, syncUnidocsPdf!!.statusCd)
            assertEquals(listOf("ink-1"), XfdfAnnotationParser.parse(syncUnidocsPdf!!.message)!!.map { it.name })
            assertTrue(syncStatusList.any { it.syncTypeCd == 4 })
        }
    }

    @Test
    fun aTypoReportNamesTheBookAndTheWord() {
        val book = stored(3, Const.CONTENT_TYPE_EPUB)
        val report = RequestBuilder.sendTypingErrorRequest(MockViewModel.TypeError(book.pk, "teh", "teh end", "typo", 4, 52))
        // The description is label and value lines joined by \n: the stored title, publishingName
        // and ebookCode first, then the TypeError's 4, 52, word, paragraph and user text, in that
        // order.
        assertEquals("도서명: Book 3\n출판사: House\nebookCode: 3\n챕터: 4\n퍼센트: 52\n신고단어: teh\n관련문단: teh end\n사용자 설명: typo",
            report.issue.description)
    }
}
