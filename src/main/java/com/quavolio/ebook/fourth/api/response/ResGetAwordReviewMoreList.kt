/*
 * Holds a page of short reviews with goods and display names, plus a total count kept apart from
 * the list's size.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResGetAwordReviewMoreList : ResYes24BaseObject() {

    var totalCount = 0
    var awordList: ArrayList<AwordList>? = null

    inner class AwordList {
        var memNo = 0
        var goodsNo = 0
        var goodsNm = ""
        var dispNo = ""
        var dispNm = ""
        var imageUrl = ""
        var regDts = ""
    }
}
