/*
 * Holds one item's reviews with its goods number, average star rating, total count, image URL and
 * ebook ID, and extends ResYes24BaseObject.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetMyReviewList : ResYes24BaseObject() {
    var goodsNo: Int = 0
    var starAvg: Float = 0f
    var totCnt: Int = 0
    var imageUrl: String = ""
    var ebookId: String = ""
    /**
     * Stays null until set; totCnt is a separate field and is not counted from this list.
     */
    var reviewList: List<ReviewList>? = null

    class ReviewList {
        var MEM_NO: Int = 0
        var SEQ_NO: Int = 0
        var SEQ_NUM: Int = 0
        var STAR_RATE: Int = 0
        var NICK_NM: String = ""
        var COMMENT: String = ""
        var RECOMM_CNT: Int = 0
        var RECOMM_YN: String = ""
        var REG_DTS: String = ""
    }
}
