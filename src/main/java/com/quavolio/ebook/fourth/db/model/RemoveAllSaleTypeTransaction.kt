/*
 * Deletes every Purchase whose saleType equals the given value; if no row matches, nothing
 * changes.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class RemoveAllSaleTypeTransaction(private val saleType: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java).equalTo(Purchase::saleType.name, saleType)
            .findAll()
            .deleteAllFromRealm()
    }
}
