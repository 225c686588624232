/*
 * Holds one recommended-author entry, with zero and empty-string defaults.
 */
package com.quavolio.ebook.fourth.ui.life.api

class RecommendAuthorBook {
    var authorCnt:Int=0
    var seq:Int=0
    var authorName:String=""
}
