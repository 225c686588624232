/*
 * Holds finish info for one goods item: average rating, total count, a write flag and a list of
 * related goods.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetEbookFinishInfo : ResYes24BaseObject() {

    var goodsNo = 0
    var awordWriteYn = ""
    var starAvg = 0f
    var totCnt = 0

    var list: List<GoodsList>? = null

    /**
     * Nested, not inner, so instances need no enclosing response.
     */
    class GoodsList {
        var ebookCode = 0
        var goodsNo = 0
        var goodsNm = ""
        /**
         * A string defaulting to "0", not a number.
         */
        var seriSeq = "0"
        var imageUrl = ""
        var linkUrl = ""
    }
}
