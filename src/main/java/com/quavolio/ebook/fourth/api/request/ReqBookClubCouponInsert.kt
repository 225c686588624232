package com.quavolio.ebook.fourth.api.request

/**
 * 북클럽 쿠폰 등록
 */
class ReqBookClubCouponInsert {
    var memNo: String = ""
    var coupPubNo: String = ""
    var deviceNo: String = ""
    var deviceNm: String = ""
}
