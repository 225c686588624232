package com.quavolio.ebook.fourth.ui.viewer.audio

class BDBAudioBookMarkItem
(index: Int) { // 현재 북마크 한 인덱스값.

    var Index = index // 현재 북마크 한 인덱스값.
    var strFile: String = "" // 음성 파일명.
    var strDate: String = "" // 북마크 한 날짜.
    // JvmName keeps the lowercase 'i' in the Java accessor names.
    @get:JvmName("getiCurrnetState")
    @set:JvmName("setiCurrnetState")
    var iCurrnetState = 0 // 현재 '하나읽기' 상태 구분.
    @get:JvmName("getiFileNum")
    @set:JvmName("setiFileNum")
    var iFileNum: Int = index // 현재 음성 파일 갯수.
}
