/*
 * Rejects a taste book list response only when success is false, throwing an error with its
 * message and success flag; any other success value passes and returns true.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetTasteBookList

import io.reactivex.functions.Predicate

class TasteBookResultCheck : Predicate<ResGetTasteBookList> {
    override
    fun test(response: ResGetTasteBookList): Boolean {
        if (response.success == false) {
            throw Errors.responseMessage(
                    response.message,
                    response.success
            )
        }
        return true
    }
}
