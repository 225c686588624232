/*
 * Groups UserNoteBookDetail entries under a nullable ebook id and a nullable total count.
 */
package com.quavolio.ebook.fourth.ui.life.api

class UserNoteBook {
    var ebookId : String?=""
    var totCnt : Int?=0
    var noteDetailList : MutableList<UserNoteBookDetail> = mutableListOf()
}
