/*
 * Holds a nullable category list; each entry has an Int sequence and three strings that start
 * empty.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResGetTasteCategoryList : ResYes24BaseObject() {
    var cateList: ArrayList<TasteCategory>? = null

    inner class TasteCategory {
        var dispSeq = 0
        var dispNo = ""
        var dispNm = ""
        var selectYn = ""
    }
}
