/*
 * Deletes every Purchase that matches both the given purchaseListSeq and the given userNo; several
 * rows can match, and if none does, nothing changes.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class RemoveByListSeqTransaction(private val purchaseListSeq: Int, private val userNo: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
            .equalTo(Purchase::purchaseListSeq.name, purchaseListSeq)
            .equalTo(Purchase::userNo.name, userNo)
            .findAll()
            ?.deleteAllFromRealm()
    }
}
