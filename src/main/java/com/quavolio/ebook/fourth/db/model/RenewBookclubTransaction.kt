/*
 * Brings stored book club purchases in line with a fetched map. Any saved book club row that is
 * not among the map's values is marked with status "D" rather than deleted. After that, every map
 * value is written with insertOrUpdate.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class RenewBookclubTransaction(private val map: HashMap<String, Purchase>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val entries = map.values

        val savedBookclubList = realm.where(Purchase::class.java)
            .equalTo(Purchase::saleType.name, Const.SALE_TYPE_BOOK_CLUB)
            .findAll()

        // Set bookclub purchaseStatus to D for all saved bookclub items not in retrieved bookclub list
        val deleteList = savedBookclubList.filterNot {
            return@filterNot entries.contains(it)
        }
        deleteList.forEach {
            it.purchaseStatusCd = "D"
        }

        realm.insertOrUpdate(entries)
    }
}
