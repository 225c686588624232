/*
 * Deletes every Purchase whose userNo differs from the given number, so only that user's purchases
 * remain stored.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class DeleteAllTransaction(private val newUserNo: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java).notEqualTo(Purchase::userNo.name, newUserNo)
            .findAll()
            .deleteAllFromRealm()
    }
}
