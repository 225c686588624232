/*
 * Builds a ReqGetReadBookGoal from a single Int, which is passed to setData after a fixed string
 * literal.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal

import io.reactivex.functions.Function

object ReadBookGoalRequestBuilder : Function<Int, ReqGetReadBookGoal> {
    override fun apply(it: Int): ReqGetReadBookGoal {
        return ReqGetReadBookGoal().apply {
            setData("keph_yes24", it)
        }
    }
}
