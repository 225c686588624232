/*
 * Maps a review-list response to an AwordList by calling parseAwordList on a new
 * ReadingLifeParser, created afresh on every call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewList

import io.reactivex.functions.Function

object AwordReviewListParse : Function<ResGetAwordReviewList, AwordList> {
    override fun apply(it: ResGetAwordReviewList): AwordList {
        return ReadingLifeParser().parseAwordList(it)
    }
}
