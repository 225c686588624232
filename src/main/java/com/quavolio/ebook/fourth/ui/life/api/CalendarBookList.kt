/*
 * Holds the books returned for one member's queried year and month, as CalendarBook entries.
 */
package com.quavolio.ebook.fourth.ui.life.api

class CalendarBookList {
    var calMonth: String? = ""      //조회월
    var calYear: String? = ""       //조회년
    var userNo: Int? = 0            //회원번호
    //내용
    var bookList: MutableList<CalendarBook> = mutableListOf()
}
