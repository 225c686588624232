/*
 * Review list response with a total count and review entries; the list stays null until set, and
 * each entry is an inner-class instance.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetAwordReviewInfo : ResYes24BaseObject() {
    var totalCount : Int = 0
    var awordList: ArrayList<AwordList>? = null

    inner class AwordList {
        var memNo: Int = 0
        var goodsNo: Int = 0
        var goodsNm: String = ""
        var goodsAuth: String = ""
        var comment: String = ""
        var imageUrl: String = ""
        var regDts: String = ""
    }


}
