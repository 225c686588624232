/*
 * Category list response; Items holds entries with a parent number, display number, name and
 * depth, and stays null until set.
 */
package com.quavolio.ebook.fourth.api.response

class ResEbookCategoryList : ResBaseObject() {
    var Items: ArrayList<EbookCategory>? = null


    inner class EbookCategory {
        var HIGH_CATE_NO: String = ""
        var DISP_NO: String = ""
        var DISP_NM: String = ""
        var CATE_DEP: Int = 0
    }

}
