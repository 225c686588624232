/*
 * Turns a note book list response into a list of UserNote, as an RxJava Function that creates a
 * new ReadingLifeParser on every call.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookList

import io.reactivex.functions.Function

class NoteBookMapper : Function<ResGetNoteBookList, List<UserNote>> {

    override
    fun apply(response: ResGetNoteBookList): List<UserNote> {
        return ReadingLifeParser().parserUserNoteBookList(response)
    }

}
