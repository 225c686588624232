/*
 * Holds one book's note summary, with bookmark, highlight and memo counts plus book details, all
 * defaulting to zero or empty.
 */
package com.quavolio.ebook.fourth.ui.life.api

class UserNote {
    var bookMarkCnt:Int=0
    var highLightCnt:Int=0
    var memoCnt:Int=0
    var seq:Int=0
    var goodsNm:String=""
    var authorNm:String=""
    var imageUrl:String=""
    var ebookId:String=""
    var regDt:String=""
}
