/*
 * Turns a note book detail list response into a UserNoteBook, as an RxJava Function that builds a
 * fresh ReadingLifeParser for each call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookDetailList

import io.reactivex.functions.Function

class NoteBookDetailMapper : Function<ResGetNoteBookDetailList, UserNoteBook> {

    override
    fun apply(response: ResGetNoteBookDetailList): UserNoteBook {
        return ReadingLifeParser().parserUserNoteBookDetailList(response)
    }

}
