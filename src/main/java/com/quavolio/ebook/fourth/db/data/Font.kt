package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

// 폰트 데이터
open class Font : RealmObject(){
    var fontName: String = "" // 폰트명
    /**
     * The primary key is the family, not the name, so only one Font can be stored per fontFamily.
     */
    @PrimaryKey
    var fontFamily: String = "" // 폰트패밀리
    var fontPosType: Int = 0
    var url: String = "" // 폰트 다운로드 url
    var path: String = "" // 폰트 경로
}
