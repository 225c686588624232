/*
 * Exercises the Model stores against an emptied default Realm: purchases with filtering, sorting,
 * search and removal, an expired rental, shelves, annotations and devices. book() builds purchases
 * for user 11 with the order sale type and a key made from those fields, and they are written with
 * Model.purchase.renew. titles() runs getPurchase for user 11 and reads titles from the first part
 * of its pair, so each assertion checks both which rows pass a filter and their order.
 */
package com.quavolio.ebook.fourth.db

import android.os.Looper
import com.quavolio.ebook.fourth.AnnotationOrder
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.data.Device
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadImpl
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.filter.ContentsType
import com.quavolio.ebook.fourth.ui.purchase.filter.OrderType
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModelTest {

    @Before
    fun emptyStore() {
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    /**
     * setPrimaryKey comes last because the key is made from the fields set above; changing userNo
     * later needs it called again.
     */
    private fun book(code: Int, title: String, orderDate: String, type: String = Const.CONTENT_TYPE_EPUB) = Purchase().apply {
        ebookCode = code
        userNo = 11
        this.title = title
        this.orderDate = orderDate
        contentsType = type
        saleType = Const.SALE_TYPE_ORDER
        setPrimaryKey()
    }

    /**
     * userNo 11 is fixed here, so rows of any other user never appear; first!! fails if the pair's
     * first part is null.
     */
    private fun titles(filter: PurchaseFilter, sort: SortType, search: String? = null) =
        Model.purchase.getPurchase(filter, PurchaseSort(sort), search, 11, null, 0).first!!.map { it.title }

    @Test
    fun purchasesAreStoredFilteredSortedAndDeleted() {
        val moon = book(1, "Moon", "2021-01-05 10:00:00")
        val atlas = book(2, "Atlas", "2022-03-01 09:00:00", Const.CONTENT_TYPE_PDF)
        val river = book(3, "River", "2020-07-20 08:00:00")
        Model.purchase.renew(listOf(moon, atlas, river))
        val normal = PurchaseFilter(viewType = ViewType.NORMAL)

        // ORDER_DESC sorts by orderDate, newest first: Atlas from 2022, Moon from 2021, River from
        // 2020.
        assertEquals(listOf("Atlas", "Moon", "River"), titles(normal, SortType.ORDER_DESC))
        assertEquals(listOf("River", "Moon", "Atlas"), titles(normal, SortType.ORDER_ASC))
        // The PDF filter keeps only Atlas, the one book built with CONTENT_TYPE_PDF.
        assertEquals(listOf("Atlas"), titles(normal.copy(contentsType = ContentsType.PDF), SortType.TITLE))
        // Search "moo" matches "Moon" though the case differs.
        assertEquals(listOf("Moon"), titles(normal, SortType.TITLE, "moo"))

        Model.purchase.removePurchase(atlas.pk)
        assertNull(Model.purchase.select(atlas.pk))
        assertEquals(listOf("Moon", "River"), titles(normal, SortType.TITLE))
    }

    @Test
    fun aPurchaseFilterSeparatesRentalsAndHidesDeletedRowsAndOtherUsers() {
        val bought = book(1, "Bought", "2021-01-01 00:00:00")
        // A rentEndDate is enough for the RENT filter, even with the order sale type from book().
        val rented = book(2, "Rented", "2021-01-01 00:00:00").apply { rentEndDate = "2999-01-01 00:00:00" }
        val gone = book(3, "Gone", "2021-01-01 00:00:00").apply { purchaseStatusCd = "D" }
        // userNo changes after book() set the key, so setPrimaryKey runs again to give this row a
        // key of its own.
        val other = book(4, "Other", "2021-01-01 00:00:00").apply { userNo = 12; setPrimaryKey() }
        Model.purchase.renew(listOf(bought, rented, gone, other))
        val normal = PurchaseFilter(viewType = ViewType.NORMAL)

        // Status "D" rows and rows of user 12 are left out of the list.
        assertEquals(listOf("Bought", "Rented"), titles(normal, SortType.TITLE))
        assertEquals(listOf("Bought"), titles(normal.copy(orderType = OrderType.BUY), SortType.TITLE))
        assertEquals(listOf("Rented"), titles(normal.copy(orderType = OrderType.RENT), SortType.TITLE))
    }

    @Test
    fun anExpiredDownloadedRentalIsHandedOverWithTheFileToDelete() {
        DownloadManager.downloadInterface = DownloadImpl()
        val rented = book(1, "Rented", "2021-01-01 00:00:00").apply {
            // rentEndDate lies in the past and has a 'T' between date and time, unlike the other
            // dates here.
            saleType = Const.SALE_TYPE_RENT; rentEndDate = "2021-02-01T00:00:00"; sortRentPriority = Const.SORT_RENT_HIGH_PRIORITY
            download = Const.IS_DOWNLOADED; isDownload = true; savePath = "/books/1.epub"
        }
        Model.purchase.renew(listOf(rented))

        // The returned row still carries "/books/1.epub" while the stored row's savePath is
        // cleared to "", so the caller gets the path of the file to delete.
        assertEquals(listOf("/books/1.epub"), Model.purchase.updateSortRentPriority().filter { it.isDownload }.map { it.savePath })
        assertEquals("", Model.purchase.select(rented.pk)!!.savePath)
    }

    @Test
    fun shelvesAreCreatedInSequenceHoldPurchasesAndAreDeleted() {
        val book = book(1, "Moon", "2021-01-05 10:00:00")
        Model.purchase.renew(listOf(book))
        assertTrue(Model.shelf.createShelf(Shelf("Mine", "", false, ShelfType.PURCHASE.type)))
        assertTrue(Model.shelf.createShelf(Shelf("Later", "", false, ShelfType.PURCHASE.type)))
        val shelves = Model.shelf.allShelfList()!!
        // Sorting by sequence gives creation order: Mine, then Later.
        assertEquals(listOf("Mine", "Later"), shelves.sortedBy { it.sequence }.map { it.name })

        val mine = Model.shelf.getShelfByName("Mine")!!
        Model.shelf.insertPurchaseInShelf(mine, Model.purchase.select(book.pk)!!)
        // The same purchase added twice leaves one entry on the shelf.
        Model.shelf.insertPurchaseInShelf(mine, Model.purchase.select(book.pk)!!)
        assertEquals(listOf("Moon"), Model.shelf.getShelfPurchaseList(mine.pk)!!.map { it.title })

        Model.shelf.deleteShelf(mine)
        assertNull(Model.shelf.getShelf(mine.pk))
        assertEquals(listOf("Later"), Model.shelf.allShelfList()!!.map { it.name })
    }

    @Test
    fun annotationsAreListedByDateOrPageAndADeleteOnlyMarksThem() {
        // Only the id, percent and date vary; every row is a highlight of ebook E1.
        fun add(id: String, percent: Int, date: String) = Model.annotation.insertAnnotation(id, "E1", 0, AnnotationType.HIGHLIGHT.type,
            1, percent, "/4/2", "/4/4", "#ffff00", "text $id", null, null, date, 0)
        add("a", 50, "2021-01-01 10:00:00")
        add("b", 10, "2021-03-01 10:00:00")
        add("c", 90, "2021-02-01 10:00:00")

        // DATE lists newest first: b from March, c from February, a from January.
        assertEquals(listOf("b", "c", "a"), Model.annotation.selectAnnotation("E1", AnnotationOrder.DATE, AnnotationType.HIGHLIGHT.type).map { it.annotationId })
        // PAGE follows the percent, low to high: b 10, a 50, c 90.
        assertEquals(listOf("b", "a", "c"), Model.annotation.selectAnnotation("E1", AnnotationOrder.PAGE, AnnotationType.HIGHLIGHT.type).map { it.annotationId })
        assertEquals(emptyList<String>(), Model.annotation.selectAnnotation("E1", AnnotationOrder.PAGE, AnnotationType.MEMO.type).map { it.annotationId })

        Model.annotation.delete("c")
        // The delete is only checked after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("b", "a"), Model.annotation.selectAnnotation("E1", AnnotationOrder.PAGE, AnnotationType.HIGHLIGHT.type).map { it.annotationId })
        // the row stays, marked deleted, so that the next sync can send the removal
        assertEquals(Const.KEY_SYNC_STATUS_DELETE, Model.annotation.getAnnotationEbookList("E1")!!.single { it.annotationId == "c" }.statusCd)
    }

    @Test
    fun devicesOfAUserPutTheCurrentOneFirstOnlyWhenItIsListed() {
        fun device(id: String) = Device().apply { userNo = 11; deviceId = id; deviceName = id }
        Model.deivce.renew(listOf(device("A"), device("B"), device("C")))
        // Passing C as current puts it first, followed by B and A.
        val stored = Model.deivce.all(11, Model.deivce.all()!!.single { it.deviceId == "C" })!!
        assertEquals(listOf("C", "B", "A"), stored.map { it.deviceId })
        // a current device that is not in the list leaves the order as it is
        assertEquals(listOf("A", "B", "C"), Model.deivce.all(11, device("X"))!!.map { it.deviceId })
        // renaming when the user has no device does nothing
        Model.deivce.updateDeviceName(99, "new")
        // User 99 has no device, so the three names stay A, B and C.
        assertEquals(listOf("A", "B", "C"), Model.deivce.all()!!.map { it.deviceName }.sorted())
    }
}
