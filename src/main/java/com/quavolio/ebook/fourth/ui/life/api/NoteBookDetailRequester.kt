/*
 * Sends a note book detail list request through API.request without a header map and returns the
 * resulting Observable, so it can serve as an RxJava flatMap step.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookDetailList
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookDetailList

import io.reactivex.Observable
import io.reactivex.functions.Function

class NoteBookDetailRequester(
) : Function<ReqGetNoteBookDetailList, Observable<ResGetNoteBookDetailList>> {
    override
    fun apply(response: ReqGetNoteBookDetailList): Observable<ResGetNoteBookDetailList> {
        return API.request(response)
    }
}
