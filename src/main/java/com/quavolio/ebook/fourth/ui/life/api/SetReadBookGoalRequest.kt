/*
 * Builds the reading-goal request from a pair of Ints, which go to setData in order after a fixed
 * first argument.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal

import io.reactivex.functions.Function

internal object SetReadBookGoalRequest : Function<Pair<Int, Int>, ReqSetReadBookGoal> {
    override fun apply(it: Pair<Int, Int>): ReqSetReadBookGoal {
        val req = ReqSetReadBookGoal()
        req.setData("keph_yes24", it.first, it.second)
        return req
    }
}
