/*
 * Builds a ReqGetReadBookGoalMore by calling setData with a fixed string literal, then the pair's
 * Int and String. For example, (3, "a") gives setData(literal, 3, "a").
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoalMore

import io.reactivex.functions.Function

object ReadBookGoalMoreRequestBuilder : Function<Pair<Int, String>, ReqGetReadBookGoalMore> {
    override fun apply(it: Pair<Int, String>): ReqGetReadBookGoalMore {
        return ReqGetReadBookGoalMore().apply {
            setData("keph_yes24", it.first, it.second)
        }
    }
}
