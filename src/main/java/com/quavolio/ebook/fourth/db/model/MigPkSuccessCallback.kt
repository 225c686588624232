/*
 * When the transaction succeeds, this callback closes the given Realm and then passes true to the
 * completion callback.
 */
package com.quavolio.ebook.fourth.db.model

import io.realm.Realm

class MigPkSuccessCallback(private val realm: Realm, private val completion: (Boolean) -> Unit) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        realm.close()
        completion(true)
    }
}
