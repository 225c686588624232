/*
 * Maps a ResGetReadBookGoalMore reply to a ReadBookGoalYear by calling parseGetReadBookGoalMore on
 * a new ReadingLifeParser each time.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoalMore

import io.reactivex.functions.Function

object ReadBookGoalMoreParse : Function<ResGetReadBookGoalMore, ReadBookGoalYear> {
    override fun apply(it: ResGetReadBookGoalMore): ReadBookGoalYear {
        return ReadingLifeParser().parseGetReadBookGoalMore(it)
    }
}
