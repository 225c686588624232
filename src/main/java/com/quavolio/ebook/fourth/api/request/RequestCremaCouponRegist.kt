/*
 * Carries a coupon number, device serial number and user number under a fixed store id for
 * RequestCremaCouponRegist, paired with ResCuponRegistration.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResCuponRegistration

class RequestCremaCouponRegist () : ReqBaseObject(), ResponseOf<ResCuponRegistration>
{
    var userNo : Int = 0
    var couponNo = ""
    var deviceSerialNo = ""
    val storeId = "keph_yes24"

    override fun getMethodName() = "RequestCremaCouponRegist"

}
