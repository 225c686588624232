/*
 * Holds a short-review list plus per-star tallies. Both lists start null, so readers must
 * null-check them before use.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResGetAwordReviewList : ResYes24BaseObject() {
    var awordList: ArrayList<AwordList>? = null
    var totCount: ArrayList<AwordTotalCount>? = null

    inner class AwordList {
        var memNo = 0
        var goodsNo = 0
        var imageUrl = ""
        var star = 0
        var regDts = ""
    }

    /**
     * Inner, so each instance keeps a reference to the enclosing response.
     */
    inner class AwordTotalCount {
        var totalCnt = 0
        var star1Cnt = 0
        var star2Cnt = 0
        var star3Cnt = 0
        var star4Cnt = 0
        var star5Cnt = 0
    }
}
