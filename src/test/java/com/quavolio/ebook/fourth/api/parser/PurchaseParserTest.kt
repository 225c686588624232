/*
 * Feeds a purchase-list response body through Gson and PurchaseParser into an emptied Realm and
 * checks what comes back. The parse result is a map keyed by number: entry 1 holds purchases keyed
 * by their primary key, entry 2 the categories. One test covers series and set metas, book club
 * ordering, keeping fields that only this device stored, and category lengths; the other checks
 * that a body without userNo is refused with a specific error object.
 */
package com.quavolio.ebook.fourth.api.parser

import com.google.gson.Gson
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseParserTest {

    // the body of Product GetPurchaseList: series metas, books (a set with its members) and categories
    private val body = """
        {"resultCode": 100, "userNo": 11, "syncDate": "2024-03-05 10:00:00",
         "seriesMetaList": [{"seriesCode": 900, "productCode": 1, "saleType": 1, "title": " Saga [complete] "}],
         "ebookList": [
           {"ebookCode": 101, "productCode": 1, "saleType": 1, "seriesCode": 900, "title": "Saga 1", "orderDate": "2024-01-01 00:00:00"},
           {"ebookCode": 102, "productCode": 2, "saleType": 3, "title": "Club", "orderDate": "2024-01-02 00:00:00",
            "selectDate": "2024-02-02 12:00:00", "rentEndDate": "2999-01-01 00:00:00"},
           {"ebookCode": 103, "productCode": 4, "saleType": 3, "title": "Club too", "orderDate": "2024-01-03 00:00:00", "selectDate": null},
           {"ebookCode": 0, "productCode": 3, "saleType": 1, "title": "Box",
            "ebookList": [{"ebookCode": 301, "productCode": 3, "saleType": 1, "title": "Box part"}]}
         ],
         "categoryInfo": [{"categoryNo": "001002", "categoryName": "Novel"}]}
    """

    @Before
    fun emptyStore() {
        // deleteAll inside a transaction wipes every table of the default Realm, so rows left by
        // another test cannot be merged into this one's result.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    /**
     * Gson builds the PurchaseInfo straight from the JSON, so the body's field names must match
     * its serialized names; the Realm is opened and closed around the single parse call.
     */
    private fun parse(json: String): Map<Int, Any> = Realm.getDefaultInstance().use { realm ->
        PurchaseParser().parse(Gson().fromJson(json, ResGetPurchaseList.PurchaseInfo::class.java), realm)
    }

    @Test
    fun aPurchaseListBecomesPurchasesByKeyAndCategories() {
        // setPrimaryKey is called after the key fields are set, since the key is made from them;
        // this row stands for a book already downloaded here.
        val downloaded = Purchase().apply { ebookCode = 101; productCode = 1; saleType = 1; userNo = 11; setPrimaryKey(); isDownload = true; savePath = "/books/101" }
        Model.purchase.renew(listOf(downloaded))

        val result = parse(body)
        @Suppress("UNCHECKED_CAST")
        val purchases = result[1] as HashMap<String, Purchase>
        // Keys join ebookCode, productCode, saleType, a field empty in this body, and userNo with
        // commas: 102, 2, 3 and user 11 give "102,2,3,,11". The series meta, the set with
        // ebookCode 0 and its member 301 each get an entry, six in all.
        assertEquals(setOf("900,1,1,,11", "101,1,1,,11", "102,2,3,,11", "103,4,3,,11", "0,3,1,,11", "301,3,1,,11"), purchases.keys)

        // The series title " Saga [complete] " comes back as "Saga": the bracketed part and the
        // outer spaces are dropped.
        purchases.getValue("900,1,1,,11").run { assertTrue(isSeriesMeta); assertEquals("Saga", title) }
        assertTrue(purchases.getValue("0,3,1,,11").isSetMeta)
        // a book club book is ordered by its select date; without one it keeps its order date
        purchases.getValue("102,2,3,,11").run {
            // 102 has a selectDate, so its orderDate becomes that date, and it gets the high rent
            // priority.
            assertEquals("2024-02-02 12:00:00", orderDate)
            assertEquals(Const.SORT_RENT_HIGH_PRIORITY, sortRentPriority)
        }
        // 103's selectDate is null, so the orderDate given in the body stays.
        assertEquals("2024-01-03 00:00:00", purchases.getValue("103,4,3,,11").orderDate)
        // what only this device knows of a stored book is kept; a new book gets its own sync record
        purchases.getValue("101,1,1,,11").run { assertTrue(isDownload); assertEquals("/books/101", savePath) }
        // 301 was not stored before; its new sync record carries the same key as the purchase.
        assertEquals("301,3,1,,11", purchases.getValue("301,3,1,,11").syncInfo!!.pk)

        @Suppress("UNCHECKED_CAST")
        val categories = result[2] as List<Category>
        // categoryInfo has a single six-digit entry, yet two categories come back, of lengths 9
        // and 6; the named one, "Novel", is second.
        assertEquals(listOf(9, 6), categories.map { it.categoryNoLength })
        assertEquals("Novel", categories[1].categoryName)
    }

    @Test
    fun aListWithoutUserNoIsRefused() {
        // The thrown exception is compared by identity with the shared Errors instance, not by
        // type or message.
        val error = runCatching { parse("""{"userNo": null, "ebookList": []}""") }.exceptionOrNull()
        assertSame(Errors.purchaseSyncResponseUserNoIsNull, error)
    }
}
