/*
 * Holds a coupon insert result as three strings; it does not extend ResBaseObject, so it has no
 * isSuccess.
 */
package com.quavolio.ebook.fourth.api.response

class ResBookClubCouponInsert {
    var result: String = ""
    var resultMsg: String = ""
    var resultCode: String = ""
}
