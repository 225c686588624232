/*
 * Parses a taste book list response into a list of TasteBook, creating a fresh ReadingLifeParser
 * every time apply runs.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetTasteBookList

import io.reactivex.functions.Function

class TasteBookMapper : Function<ResGetTasteBookList, List<TasteBook>> {

    override
    fun apply(response: ResGetTasteBookList): List<TasteBook> {
        return ReadingLifeParser().parserTasteBook(response)
    }
}
