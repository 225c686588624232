/*
 * Passes a reading-goal response when resultCode is 100. Otherwise it throws from
 * Errors.responseMessage, using an empty string when resultMessage is null.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal

import io.reactivex.functions.Predicate

object ReadBookGoalCheck : Predicate<ResGetReadBookGoal> {
    override fun test(it: ResGetReadBookGoal): Boolean {
        if (it.resultCode != 100) throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
        return true
    }
}
