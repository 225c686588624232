/*
 * Gates note-date-list responses in an RxJava chain: only result code 100 passes, and any other
 * code throws a response error.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetNoteDateList

import io.reactivex.functions.Predicate

internal object GetUserNoteDateListCheck: Predicate<ResGetNoteDateList>{
    override fun test(t: ResGetNoteDateList): Boolean {
        if(t.resultCode != 100){
            // A null result message is passed on as an empty string.
            throw Errors.responseMessage(t.resultMessage ?: "", t.resultCode)
        }
        return true
    }

}
