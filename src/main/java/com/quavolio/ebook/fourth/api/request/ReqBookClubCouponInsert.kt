/*
 * Holds member, coupon and device strings; it does not extend ReqBaseObject, so no method name or
 * trace data is attached.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResBookClubCouponInsert

/**
 * 북클럽 쿠폰 등록
 */
class ReqBookClubCouponInsert : ResponseOf<ResBookClubCouponInsert> {
    var memNo: String = ""
    var coupPubNo: String = ""
    var deviceNo: String = ""
    var deviceNm: String = ""
}
