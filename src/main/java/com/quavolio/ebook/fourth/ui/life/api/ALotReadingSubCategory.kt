/*
 * Holds one reading sub-category entry: its name, seq and two Int counters.
 */
package com.quavolio.ebook.fourth.ui.life.api

class ALotReadingSubCategory {
    var cateNm: String = ""
    var per: Int = 0
    var seq: Int = 0
    var totCnt: Int = 0
}
