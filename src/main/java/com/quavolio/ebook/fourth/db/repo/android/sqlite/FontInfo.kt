package com.quavolio.ebook.fourth.db.repo.android.sqlite

/**
 * All fields default to empty strings, so none is ever null.
 */
class FontInfo {
    // 폰트 정보
    // 표시 이름
    var fontName = ""

    // 푠트 위치 정보
    var fontPosType = ""

    // 글꼴명
    // 폰트명이 아닌 font-family 명 임
    var fontFamily = ""

    // 폰트가 내려가 있는 url 정보
    // download url
    var url = ""

    // 폰트가 내려가있는 하드디스크 경로 정보
    var path = ""
}
