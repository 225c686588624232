/*
 * Deletes the Purchase rows whose pk equals the given string; if no row matches, nothing is
 * removed.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class RemovePurchaseTransaction(private val pk: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java).equalTo(Purchase::pk.name, pk)
            .findAll()
            .deleteAllFromRealm()
    }
}
