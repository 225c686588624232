/*
 * Request that selects one flat-rate ebook; the code sits in the inner EbookObject, which needs an
 * outer instance.
 */
package com.quavolio.ebook.fourth.api.request

class ReqSetFlatRateEbookSelect : ReqBaseObject() {
    var storeId: String? = null
    var userNo: String? = null
    var ebook:EbookObject  = EbookObject()

    inner class EbookObject() {
        var ebookCode: String? = null
    }

    override fun getMethodName(): String {
        return "SetFlatRateEbookSelect"
    }
}
