/*
 * Writes every Purchase in the list, replacing stored rows that have matching primary keys.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class RenewListTransaction(private val list: List<Purchase>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(list)
    }
}
