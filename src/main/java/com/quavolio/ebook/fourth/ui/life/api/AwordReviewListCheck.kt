/*
 * Passes a review-list response on when success is true, and otherwise throws what
 * Errors.responseMessage builds, so test never returns false.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewList

import io.reactivex.functions.Predicate

object AwordReviewListCheck : Predicate<ResGetAwordReviewList> {
    override fun test(it: ResGetAwordReviewList): Boolean {
        if (!it.success) throw Errors.responseMessage(it.message, it.success)
        return true
    }
}
