package com.quavolio.ebook.fourth.api.request

/**
 * It has the same single aplNo field as ReqGetMyQaDetail and is also outside ReqBaseObject.
 */
class ReqGetMyQaDetailList {
    var aplNo: Int = 0
}
