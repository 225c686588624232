/*
 * Runs a bookmark through the view model's sync against the StoreServer started before each test.
 * A first sync uploads a local bookmark. The book's annotations and sync state are then wiped, as
 * on another device, and a second sync must fetch the bookmark back and return the last read
 * position.
 */
package com.quavolio.ebook.fourth.viewModel

import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import io.realm.Realm
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class EbookPackageViewModelTest {

    @Before
    fun startStore() {
        StoreServer.start()
    }

    @Test
    fun aBookmarkSyncedFromOneDeviceComesBackToADeviceWithoutIt() {
        val purchase = Purchase().apply {
            userNo = 7001
            ebookCode = 5001
            ebookId = "E5001"
            setPrimaryKey()
            // setPrimaryKey runs before the sync record is built so that record can reuse the
            // purchase key.
            syncInfo = SyncInfo().also { it.pk = pk; it.syncLastPage_chapterNo = 3; it.syncLastPage_startPath = "/ch3" }
        }
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(purchase) } }
        Model.annotation.insertAnnotation(UUID.randomUUID().toString(), "E5001", 0, AnnotationType.BOOKMARK.type, 3, 42, "/ch3", "",
            null, "It was a lucky day", null, null, "2024-03-05 10:00:00", 0)

        // blockingGet waits for the asynchronous sync to finish before the database is read.
        EbookPackageViewModel().syncAnnotation(purchase.pk, false).blockingGet()
        // single fails unless exactly one bookmark exists, so a duplicate left by the sync would
        // also fail the test.
        val sent = Model.annotation.selectBookmarks("E5001")!!.single()
        val sentSeq = sent.seq
        // After upload the bookmark is expected to carry status S and a positive seq from the
        // server.
        assertEquals("S", sent.statusCd)
        assertTrue(sentSeq > 0)

        // The second device has neither the bookmark nor any sync state of the book.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.where(Annotation::class.java).equalTo("ebookId", "E5001").findAll().deleteAllFromRealm()
                // Managed Realm objects may only be changed inside a transaction, so the reset of
                // seqs and last page runs in the same one as the delete.
                Model.purchase.select(purchase.pk, it)!!.syncInfo!!.apply {
                    syncEbookList_seq = 0
                    syncLastPage_seq = 0
                    syncLastPage_chapterNo = 0
                    syncLastPage_startPath = ""
                }
            }
        }
        val lastRead = EbookPackageViewModel().syncAnnotation(purchase.pk, true).blockingGet()

        val back = Model.annotation.selectBookmarks("E5001")!!.single()
        assertEquals("It was a lucky day", back.selectedText)
        // The same seq shows the row is the server's copy, not a fresh local insert.
        assertEquals(sentSeq, back.seq)
        assertEquals("S", back.statusCd)
        // A device that never synced the book does not replace the last page kept for it.
        assertEquals(3, lastRead.chapterNo)
        assertEquals("/ch3", lastRead.startPath)
    }
}
