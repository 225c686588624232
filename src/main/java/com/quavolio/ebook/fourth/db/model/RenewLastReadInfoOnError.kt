/*
 * Closes the held Realm when the asynchronous transaction fails.
 */
package com.quavolio.ebook.fourth.db.model

import io.realm.Realm

class RenewLastReadInfoOnError(private val realm: Realm): Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
        realm.close()
    }
}
