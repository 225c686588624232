package com.quavolio.ebook.fourth.ui.life.api

/**
 * Finish and purchase dates are stored both as separate year, month and day numbers and as
 * strings. Nothing here keeps the two forms in step.
 */
class CalendarBook {
    var ebookId: String? = ""       // 전자책 ID
    var ebookCode: Int? = 0       // 전자책 코드
    var epubId: Int? = 0          // 상품 key번호
    var ebookSeq: Int? = 0       // 전자책 SEQ
    var finishReadYear: Int? = 0
    var finishReadMonth: Int? = 0
    var finishReadDay: Int? = 0
    var finishReadDts: String? = "" // 0000.00.00(완독일자)
    var imgUrl: String? = ""        // 도서이미지 주소
    var itemName: String? = ""      // 전자책 명
    var orderId: String? = ""       // 주문번호
    var publishName: String? = ""   // 출판사 명
    var seq: Int? = 0
    var writeName: String? = ""     // 작성자 명
    var finishRead: Int? = 0        // 완독여부(0:읽는중 1:완독)
    var finishImageYn: String? = "" // 완독인증이미지 유무(Y:있음 N:없음)
    var orderDts: String? = ""      // 구매/대출일
    var purchaseDay: Int? = 0   // 구매/대출일
    var purchaseMonth: Int? = 0
    var purchaseYear: Int? = 0
}
