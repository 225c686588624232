/*
 * Holds one reading category: its seq, name and code, plus its sub-category entries.
 */
package com.quavolio.ebook.fourth.ui.life.api

class ALotReadingCategory {
    var seq: Int = 0
    var cateNm: String = ""
    var cateNo: String = ""
    var cateSubList: MutableList<ALotReadingSubCategory> = mutableListOf()
}
