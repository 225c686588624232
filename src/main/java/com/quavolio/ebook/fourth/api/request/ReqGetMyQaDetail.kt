package com.quavolio.ebook.fourth.api.request

/**
 * This plain holder is not a ReqBaseObject, so it supplies no method name.
 */
class ReqGetMyQaDetail {
    var aplNo: Int = 0
}
