/*
 * Parses a taste category list response into a list of TasteCategory, with a new ReadingLifeParser
 * made on each call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetTasteCategoryList

import io.reactivex.functions.Function

class TasteCategoryMapper : Function<ResGetTasteCategoryList, List<TasteCategory>> {

    override
    fun apply(response: ResGetTasteCategoryList): List<TasteCategory> {
        return ReadingLifeParser().parserTasteCategory(response)
    }
}
