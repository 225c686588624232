/*
 * Sets confirmContentsModify to true on each purchase in the given list while the transaction
 * runs.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase

import io.realm.Realm

class UpdateConfirmContentsModifyTransaction(private val purchases: List<Purchase>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        purchases.map {
            it.confirmContentsModify = true
        }
    }
}
