/*
 * Closes the held Realm once the asynchronous transaction succeeds.
 */
package com.quavolio.ebook.fourth.db.model

import io.realm.Realm

class UpdateIsDoublePageOnSuccess(private val realm: Realm): Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        realm.close()
    }
}
