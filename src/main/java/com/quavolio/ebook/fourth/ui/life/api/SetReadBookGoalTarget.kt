/*
 * Extracts the tarGet value of a reading-goal response as the chain's Int result.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.response.ResSetReadBookGoal

import io.reactivex.functions.Function

internal object SetReadBookGoalTarget: Function<ResSetReadBookGoal, Int> {
    override fun apply(t: ResSetReadBookGoal): Int {
        return t.tarGet
    }
}
