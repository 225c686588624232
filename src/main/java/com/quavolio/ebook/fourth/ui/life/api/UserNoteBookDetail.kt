/*
 * Holds one note entry's fields; every field is nullable and defaults to zero or an empty string.
 */
package com.quavolio.ebook.fourth.ui.life.api

class UserNoteBookDetail {
    var noteGb : Int? = 0
    var pagePerCent : String? = ""
    var regDt : String? = ""
    var strText : String? = ""
    var strMemo : String? = ""
    var seq : Int? = 0
    var backColor : String? = ""
    var ebookId : String? = ""
    var goodsNm : String? = ""
    var imageUrl : String? = "" // null 값인 경우 있음!!
}
