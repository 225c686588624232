/*
 * Carries only aplNo, default 0, and binds the response type ResGetMyQaDetailList.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetailList

class ReqGetMyQaDetailList : ResponseOf<ResGetMyQaDetailList> {
    var aplNo: Int = 0
}
