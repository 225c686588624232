package com.quavolio.ebook.fourth.api.request

/**
 * storeId is fixed, while the other fields must be assigned by the caller.
 */
class RequestCremaCouponRegist () : ReqBaseObject()
{
    var userNo : Int = 0
    var couponNo = ""
    var deviceSerialNo = ""
    val storeId = "keph_yes24"

    override val methodName: String
        get() = "RequestCremaCouponRegist"

}
