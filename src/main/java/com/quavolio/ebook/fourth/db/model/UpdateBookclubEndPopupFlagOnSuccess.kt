/*
 * Closes the held Realm after the transaction completes successfully.
 */
package com.quavolio.ebook.fourth.db.model

import io.realm.Realm

class UpdateBookclubEndPopupFlagOnSuccess(private val realm: Realm) : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        realm.close()
    }
}
