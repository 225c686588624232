/*
 * Passes a follow-up review-list response on when success is true, and otherwise throws what
 * Errors.responseMessage builds from its message and flag.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewMoreList

import io.reactivex.functions.Predicate

object AwordReviewMoreListCheck : Predicate<ResGetAwordReviewMoreList> {
    override fun test(it: ResGetAwordReviewMoreList): Boolean {
        if (!it.success) throw Errors.responseMessage(it.message, it.success)
        return true
    }
}
