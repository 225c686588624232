/*
 * Maps a ResRdAuthorBookList response to a list of RecommendAuthorBook through
 * parserRecommendAuthor, with a new ReadingLifeParser per call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResRdAuthorBookList

import io.reactivex.functions.Function

class RecommentAuthorMapper : Function<ResRdAuthorBookList, List<RecommendAuthorBook>> {

    override
    fun apply(response: ResRdAuthorBookList): List<RecommendAuthorBook> {
        return ReadingLifeParser().parserRecommendAuthor(response)
    }

}
