/*
 * Closes the held Realm when the transaction reports an error; the exception is not inspected.
 */
package com.quavolio.ebook.fourth.db.model

import io.realm.Realm

class UpdateBookclubEndPopupFlagOnError(private val realm: Realm) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        realm.close()
    }
}
