/*
 * Turns a follow-up review-list response into an AwordList via parseAwordMoreList, on a new
 * ReadingLifeParser created for each call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewMoreList

import io.reactivex.functions.Function

object AwordReviewMoreListParse : Function<ResGetAwordReviewMoreList, AwordList> {
    override fun apply(it: ResGetAwordReviewMoreList): AwordList {
        return ReadingLifeParser().parseAwordMoreList(it)
    }
}
