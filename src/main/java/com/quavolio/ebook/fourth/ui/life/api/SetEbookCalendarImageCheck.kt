/*
 * Gates calendar-image responses in an RxJava chain: result code 100 passes and returns true,
 * while any other code throws a response error, with a null message sent as empty text.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResSetEbookCalendarImage

import io.reactivex.functions.Predicate

internal object SetEbookCalendarImageCheck :
    Predicate<ResSetEbookCalendarImage> {
    override fun test(t: ResSetEbookCalendarImage): Boolean {
        if (t.resultCode != 100) {
            throw Errors.responseMessage(t.resultMessage ?: "", t.resultCode)
        }
        return true
    }
}
