/*
 * Maps a ResGetReadBookGoal reply to a ReadBookGoal through parseGetReadBookGoal, on a
 * ReadingLifeParser created per call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal

import io.reactivex.functions.Function

object ReadBookGoalParse : Function<ResGetReadBookGoal, ReadBookGoal> {
    override fun apply(it: ResGetReadBookGoal): ReadBookGoal {
        return ReadingLifeParser().parseGetReadBookGoal(it)
    }
}
