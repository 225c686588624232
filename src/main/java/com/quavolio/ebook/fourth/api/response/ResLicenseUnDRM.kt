/*
 * Holds the fields of a license response as nullable strings, plus an optional list of trace
 * entries describing the app and device. It has no logic of its own, and anything else comes from
 * ResBaseObject.
 */
package com.quavolio.ebook.fourth.api.response

class ResLicenseUnDRM : ResBaseObject() {
    var userNo: String? = null
    var orderSeq: String? = null
    var license: String? = null
    var drmType: String? = null
    var productCode: String? = null

    var rentStartDate: String? = null

    var rentEndDate: String? = null
    var deviceId: String? = null
    var storeId: String? = null
    var deviceType: String? = null
    var productType: String? = null
    var ebookCode: String? = null
    var traceParam: ArrayList<trace>? = null
    var sellerOrderCd: String? = null
    var saleType: String? = null
    var rentPeriod: String? = null
    var orderDetailSeq: String? = null
    var purchaseListSeq: String? = null
    var objLicense: String? = null

    /**
     * Being an inner class, a trace can only be created through an enclosing ResLicenseUnDRM
     * instance.
     */
    inner class trace {
        var applicationVersion: String? = null
        var packageName: String? = null
        var osVersion: String? = null
        var deviceModel: String? = null
    }
}
