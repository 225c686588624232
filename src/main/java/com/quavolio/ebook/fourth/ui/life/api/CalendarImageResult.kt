package com.quavolio.ebook.fourth.ui.life.api

class CalendarImageResult {
    /**
     * Uses the same dotted date layout as CalendarBook.finishReadDts.
     */
    var calDate: String? = ""          //조회일자 (yyyy.mm.dd)
    var calGb: String? = ""            //이미지 종류 (C:캘린더,E:완독)
    var ebookId: String? = ""          //masterId
    var imageInsertYn: String? = ""    //완독 이미지 유무 (Y:있음, N:없음)
    var userNo: Int? = 0            //회원번호
}
