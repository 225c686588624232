/*
 * Parses a read calendar response into a CalendarBookList through parseReadingBook, making a new
 * ReadingLifeParser for each call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetLifeReadCalendar

import io.reactivex.functions.Function

class ReadBookListMapper : Function<ResGetLifeReadCalendar, CalendarBookList>{

    override fun apply(response: ResGetLifeReadCalendar): CalendarBookList {
        return ReadingLifeParser().parseReadingBook(response)
    }

}
