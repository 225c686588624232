/*
 * Deletes purchases whose purchaseStatusCd is "D", but keeps series meta and set meta rows even
 * when they are marked "D".
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

object RemoveStatusDTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
            .notEqualTo(Purchase::isSeriesMeta.name, true)
            .notEqualTo(Purchase::isSetMeta.name, true)
            .equalTo(Purchase::purchaseStatusCd.name, "D")
            .findAll()
            .deleteAllFromRealm()
    }
}
