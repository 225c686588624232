/*
 * Accepts a ResRdAuthorBookList only when its result code is 100; any other code throws an error
 * built from the code and the message, empty when null, ending the stream.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResRdAuthorBookList

import io.reactivex.functions.Predicate

class RecommentAuthorResultCheck : Predicate<ResRdAuthorBookList> {
    override
    fun test(response: ResRdAuthorBookList): Boolean {
        if (response.resultCode != 100)
            throw Errors.responseMessage(
                    response.resultMessage ?: "",
                    response.resultCode
            )
        return true
    }
}
