/*
 * Rebuilds primary keys in one write transaction. SyncInfo keys lose their third and sixth comma
 * fields, and SyncInfo rows whose first field is "0" are dropped. Each Purchase then gets a
 * five-field key built from its ebook code (the series code for series meta rows), product code,
 * sale type, seller order code and user number. Each Purchase is linked to the SyncInfo with that
 * key, or to a new SyncInfo when none exists. The Shelf purchase lists are read as keys before the
 * old purchases are deleted, and then refilled with the rewritten rows.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import io.realm.Realm

object MigPkTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        val orig = realm.where(SyncInfo::class.java)
            .findAll()

        val h = HashMap<String, SyncInfo>()

        // copyFromRealm returns unmanaged copies, so changing their keys leaves stored rows alone
        // until the old rows are deleted and the copies are reinserted.
        val newSyncInfo = realm.copyFromRealm(orig).mapNotNull {
            val temp = it.pk.split(",")

            if (temp[0] != "0") {
                it
            } else {
                null
            }
        }

        // Drop the 3rd and 6th pk fields; the first SyncInfo per new pk is kept for lookup
        newSyncInfo.forEach {
            val temp = it.pk.split(",")
            val filtered = temp.filterIndexed { i, _ ->
                i != 2 && i != 5
            }
            // For example, "a,b,c,d,e,f,g" becomes "a,b,d,e,g".
            val changedPk = filtered.joinToString(",")
            it.pk = changedPk
            if (h[changedPk] == null) {
                h[changedPk] = it
            }
        }

        // All old rows are removed before the insert, so rows under the old keys are not left
        // beside the rewritten ones.
        realm.where(SyncInfo::class.java).findAll().deleteAllFromRealm()
        realm.insertOrUpdate(newSyncInfo)

        val o = realm.where(Purchase::class.java).findAll()
        val t = realm.copyFromRealm(o)

        // Get map
        val map = HashMap<String, Purchase>()

        t.forEach { purchase ->
            val ebookCode = if (purchase.isSeriesMeta) purchase.seriesCode else purchase.ebookCode
            purchase.ebookCode = ebookCode
            val pCode = purchase.productCode
            val sType = purchase.saleType
            val sCode = purchase.sellerOrderCd ?: ""
            val userNo = purchase.userNo

            val pk = "$ebookCode,$pCode,$sType,$sCode,$userNo"

            // If no SyncInfo has this key, a new one is created here; insertOrUpdate on the
            // purchases stores it with them.
            val syncInfo = h[pk] ?: SyncInfo().also { createdSyncInfo ->
                createdSyncInfo.pk = pk
            }
            purchase.syncInfo = syncInfo
            purchase.pk = pk

            // When two purchases share a key, the map keeps one of them and a non-zero seriesCode
            // is kept. A purchase with a series code writes it onto the row already in the map. A
            // purchase without one replaces that row but takes over its seriesCode.
            if (map[pk] != null) {
                if (purchase.seriesCode != 0) {
                    map[pk]?.let { purchaseInMap ->
                        purchaseInMap.seriesCode = purchase.seriesCode
                    }
                } else {
                    purchase.seriesCode = map[pk]?.seriesCode ?: 0
                    map[pk] = purchase
                }
            } else {
                map[pk] = purchase
            }
        }

        // Remember each shelf's purchases by their new pk, then empty the shelf
        val shelves = realm.where(Shelf::class.java)
            .findAll()

        val oldPurchaseShelfMap = HashMap<String, List<String>>()

        shelves.forEach { shelf ->
            // Create map
            oldPurchaseShelfMap[shelf.pk] = shelf.purchases.map { oldPurchase ->
                val ebookCode = if (oldPurchase.isSeriesMeta) oldPurchase.seriesCode else oldPurchase.ebookCode
                val pCode = oldPurchase.productCode
                val sType = oldPurchase.saleType
                val sCode = oldPurchase.sellerOrderCd ?: ""
                val userNo = oldPurchase.userNo

                "$ebookCode,$pCode,$sType,$sCode,$userNo"
            }

            shelf.purchases.clear()
        }

        o.deleteAllFromRealm()

        realm.insertOrUpdate(t)

        // Set data to shelf
        shelves.map { sh ->
            val renewList = ArrayList<Purchase>()
            // A key with no purchase in the map is skipped, so the shelf simply loses that entry.
            oldPurchaseShelfMap[sh.pk]?.mapNotNull { key ->
                return@mapNotNull map[key]?.let {
                    renewList.add(it)
                }
            }
            sh.purchases.addAll(renewList)
        }
    }
}
