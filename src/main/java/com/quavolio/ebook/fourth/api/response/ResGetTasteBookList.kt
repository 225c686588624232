/*
 * Holds a nullable list of book entries, each an Int number plus three strings that start empty.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResGetTasteBookList : ResYes24BaseObject() {
    var cateGoodsList: ArrayList<TasteBook>? = null

    inner class TasteBook {
        var goodsNo = 0
        var dispNo = ""
        var imageUrl = ""
        var linkUrl = ""
    }
}
