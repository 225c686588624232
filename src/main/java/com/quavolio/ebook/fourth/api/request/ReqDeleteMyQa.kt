package com.quavolio.ebook.fourth.api.request

/**
 * Has no device or trace data and no method name. aplNo defaults to 0.
 */
class ReqDeleteMyQa {
    var aplNo = 0
}
