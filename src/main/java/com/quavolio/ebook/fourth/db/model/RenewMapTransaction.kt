/*
 * Writes all the map's Purchase values, replacing stored rows with matching primary keys; the map
 * keys are ignored.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class RenewMapTransaction(private val map: HashMap<String, Purchase>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(map.values)
    }
}
