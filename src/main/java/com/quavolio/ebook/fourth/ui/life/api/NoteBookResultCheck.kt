/*
 * Accepts a note book list response only at result code 100; any other code throws an error
 * carrying the code and the message, or empty text when null.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookList

import io.reactivex.functions.Predicate

class NoteBookResultCheck : Predicate<ResGetNoteBookList> {
    override
    fun test(response: ResGetNoteBookList): Boolean {
        if (response.resultCode != 100)
            throw Errors.responseMessage(
                    response.resultMessage ?: "",
                    response.resultCode
            )
        return true
    }
}
