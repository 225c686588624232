/*
 * When the transaction fails, this callback closes the given Realm and then passes false to the
 * completion callback.
 */
package com.quavolio.ebook.fourth.db.model

import io.realm.Realm

class MigPkErrorCallback(private val realm: Realm, private val completion: (Boolean) -> Unit) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        realm.close()
        completion(false)
    }
}
