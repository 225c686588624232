/*
 * Converts a calendar-image response into a CalendarImageResult by handing it to a new
 * ReadingLifeParser on each call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResSetEbookCalendarImage

import io.reactivex.functions.Function

internal object SetEbookCalendarImageParse : Function<ResSetEbookCalendarImage, CalendarImageResult> {
    override fun apply(t: ResSetEbookCalendarImage): CalendarImageResult {
        return ReadingLifeParser().parseSetBookCalendarImage(t)
    }
}
