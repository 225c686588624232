/*
 * Writes one Purchase, replacing any stored row that has the same primary key.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class InsertPurchaseTransaction(private val purchase: Purchase) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(purchase)
    }
}
