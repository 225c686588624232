/*
 * Holds a category tree in which each Category can nest further Category items, to any depth.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResGetCategoryList : ResBaseObject() {

    var categoryList: ArrayList<Category>? = null

    inner class Category {
        var categoryName = ""
        var categoryNo = ""
        var level = ""
        var parentCategoryNo = ""
        var sortOrder = ""
        var status = ""
        /**
         * Null until assigned, so walks of the tree must null-check at each level.
         */
        var subCategoryList: ArrayList<Category>? = null
    }
}
