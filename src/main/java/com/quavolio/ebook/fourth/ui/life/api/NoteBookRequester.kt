/*
 * Sends a note book list request through API.request without a header map and returns the
 * resulting Observable, fitting an RxJava flatMap step.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookList
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookList

import io.reactivex.Observable
import io.reactivex.functions.Function

class NoteBookRequester(
) : Function<ReqGetNoteBookList, Observable<ResGetNoteBookList>> {
    override
    fun apply(response: ReqGetNoteBookList): Observable<ResGetNoteBookList> {
        return API.request(response)
    }
}
