/*
 * Turns a note-date-list response into a list of UserNoteBookDetail by handing it to a new
 * ReadingLifeParser on each call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetNoteDateList

import io.reactivex.functions.Function

internal object GetUserNoteDateListParse: Function<ResGetNoteDateList, List<UserNoteBookDetail>>{
    override fun apply(t: ResGetNoteDateList): List<UserNoteBookDetail> {
        return ReadingLifeParser().parserUserNoteDateList(t)
    }

}
