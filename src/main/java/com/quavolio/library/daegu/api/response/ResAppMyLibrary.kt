package com.quavolio.library.daegu.api.response

import java.util.ArrayList

class ResAppMyLibrary {
    var resultCode: String = ""
    var resultMessage: String = ""
    var eBookInfoList: ArrayList<EbookInfo>? = null

    inner class EbookInfo {
        var lendingIdx: Int = 0 //대여번호
        var goodsId: String = "" //도서 ID
        var thumbnail: String = "" //썸네일
        var pdName: String = "" //도서명
        var authorName: String = "" //저자
        var publisher: String = "" //출판사
        var epubId: String = ""
        var lendingExpiredDate: String = "" //대출 만료일
        var fileType: String =
            "" //이북 형태에 대한 구분
        var tts: String = "" //tts 연동 여부
    }
}
