/*
 * Gates reading-goal responses in an RxJava chain: only result code 100 passes, and any other code
 * throws a response error, with a null message sent as empty text.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResSetReadBookGoal

import io.reactivex.functions.Predicate

internal object SetReadBookGoalCheck : Predicate<ResSetReadBookGoal> {
    override fun test(t: ResSetReadBookGoal): Boolean {
        if (t.resultCode != 100) {
            throw Errors.responseMessage(t.resultMessage ?: "", t.resultCode)
        }
        return true
    }
}
