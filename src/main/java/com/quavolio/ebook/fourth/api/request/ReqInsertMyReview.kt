/*
 * Builds a review insert holding a goods number, star rating, comment text and blog-save options.
 * setData replaces all five in one call.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResInsertMyReview

class ReqInsertMyReview : ReqBaseObject(), ResponseOf<ResInsertMyReview> {
    var goodsNo: Int = 0
    var starRate: Int = 0
    var comment: String = ""
    /**
     * Defaults to "N". blogCateNo below is an inferred Int starting at 0.
     */
    var blogSaveYn: String = "N"
    var blogCateNo = 0

    fun setData(goodsNo: Int, starRate: Int, comment: String, blogSaveYn: String, blogCateNo: Int) {
        this.goodsNo = goodsNo
        this.starRate = starRate
        this.comment = comment
        this.blogSaveYn = blogSaveYn
        this.blogCateNo = blogCateNo
    }

    override fun getMethodName(): String {
        return "InsertMyReview"
    }

}
