/*
 * Gives purchaseStatusCd the value "D" on every purchase whose sellerOrderCd equals the given
 * value, the same status the other removal transactions set.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase

import io.realm.Realm

class UpdateRemoveStatusBySellerOrderTransaction(private val sellerOrderCd: String?) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
            .equalTo("sellerOrderCd", sellerOrderCd)
            .findAll()
            ?.forEach {
                it.purchaseStatusCd = "D"
            }
    }
}
