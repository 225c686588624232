/*
 * Converts a purchase-calendar response into a CalendarBookList through parsePurchaseBook, on a
 * ReadingLifeParser made fresh for each call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetLifePurchaseCalendar

import io.reactivex.functions.Function

object PurchaseBookListParse : Function<ResGetLifePurchaseCalendar, CalendarBookList> {
    override fun apply(it: ResGetLifePurchaseCalendar): CalendarBookList {
        return ReadingLifeParser().parsePurchaseBook(it)
    }
}
