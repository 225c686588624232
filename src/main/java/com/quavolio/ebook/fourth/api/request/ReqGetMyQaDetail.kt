/*
 * Holds a single aplNo, defaulting to 0, for a request bound to ResGetMyQaDetail.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetail

class ReqGetMyQaDetail : ResponseOf<ResGetMyQaDetail> {
    var aplNo: Int = 0
}
