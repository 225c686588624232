/*
 * Deletes the given Purchase, which must be a managed object of the Realm running this
 * transaction.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class DeletePurchaseTransaction(private val purchase: Purchase) : Realm.Transaction {
    override fun execute(realm: Realm) {
        purchase.deleteFromRealm()
    }
}
