/*
 * Gives purchaseStatusCd the value "D" on every stored purchase whose pk is not a key in pkMap.
 * When selectedLibId is given, only purchases whose sellerOrderCd equals it are considered.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase

import io.realm.Realm

class UpdateRemoveStatusTransaction(private val selectedLibId: String?, private val pkMap: Map<String, Any>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
            .findAll()
            ?.filter {
                // A null or empty id applies no seller filter; for example, with keys A and B in
                // pkMap, a purchase with pk C is marked.
                if (selectedLibId.isNullOrEmpty()) {
                    // The map's values are non-null, so a null result means the key is absent.
                    return@filter pkMap[it.pk] == null
                } else {
                    return@filter it.sellerOrderCd == selectedLibId && pkMap[it.pk] == null
                }
            }
            ?.forEach {
                it.purchaseStatusCd = "D"
            }
    }
}
