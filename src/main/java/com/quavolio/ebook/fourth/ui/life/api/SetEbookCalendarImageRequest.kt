/*
 * Sends a calendar-image request through API.request and returns the response as an Observable,
 * for use as an RxJava mapping step.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqSetEbookCalendarImage
import com.quavolio.ebook.fourth.api.response.ResSetEbookCalendarImage

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class SetEbookCalendarImageRequest(private val requestObject: ReqSetEbookCalendarImage) :
    Function<ReqSetEbookCalendarImage, Observable<ResSetEbookCalendarImage>> {
    override fun apply(t: ReqSetEbookCalendarImage): Observable<ResSetEbookCalendarImage> {
        // The object given to the constructor is what gets sent on each apply call.
        return API.request(requestObject)
    }
}
