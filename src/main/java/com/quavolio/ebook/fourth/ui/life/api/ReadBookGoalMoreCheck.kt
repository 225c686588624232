/*
 * Lets a ResGetReadBookGoalMore reply through when resultCode is 100. Otherwise it throws from
 * Errors.responseMessage, passing resultMessage or an empty string.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoalMore

import io.reactivex.functions.Predicate

object ReadBookGoalMoreCheck : Predicate<ResGetReadBookGoalMore> {
    override fun test(it: ResGetReadBookGoalMore): Boolean {
        if (it.resultCode != 100) throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
        return true
    }
}
