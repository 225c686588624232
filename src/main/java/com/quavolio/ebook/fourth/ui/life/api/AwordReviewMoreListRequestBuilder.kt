/*
 * Builds a follow-up review-list request: setData receives the Int in the pair's second slot, so
 * the pair ("x", 2) yields setData(2).
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewMoreList

import io.reactivex.functions.Function

object AwordReviewMoreListRequestBuilder : Function<Pair<String, Int>, ReqGetAwordReviewMoreList> {
    override fun apply(it: Pair<String, Int>): ReqGetAwordReviewMoreList {
        return ReqGetAwordReviewMoreList().apply {
            setData(it.second)
        }
    }
}
