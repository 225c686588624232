/*
 * Holds purchase groups, each with a store ID, sync date, user number, ebook and series purchases,
 * and category info.
 */
package com.quavolio.ebook.fourth.api.response

import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase

class ResGetPurchaseList : ResBaseObject() {

    var purchaseList: List<PurchaseInfo>? = null

    inner class PurchaseInfo : ResBaseObject() {

        var storeId: String? = null
        var syncDate: String = ""
        var userNo: Int? = 0
        /**
         * These lists default to empty rather than null, unlike the nullable outer purchaseList.
         */
        var ebookList: List<Purchase> = emptyList()
        var seriesMetaList: List<Purchase> = emptyList()
        var categoryInfo: List<Category> = emptyList()
    }
}
