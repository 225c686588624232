package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/**
 * @fileoverview Annotation
 * epub, pdf의 북마크, 하이라이트, 메모 등 주석 정보는
 * 동일 엔티티로서 관리
 */

open class Annotation : RealmObject() {
    // annotation id
    var annotationId: String

    // variable to check annotation type
    var type: Int = 0

    // 주석과 연결된 ebook의 키값
    var ebookId: String

    // 시퀀스값
    var seq: Int = 0

    // Online/Offline Status
    var syncType: Int = 0

    // 데이터의 상태. 신규입력/업데이트/삭제 처리를 위한 변수
    var statusCd: String

    // chapter의 번호
    var chapterNo: Int = 0

    var percent: Int = 0

    // 셀렉션 시작, 끝 path
    var startPath: String

    var endPath: String

    // selected start offset
    var startOffset: Int = 0

    // selected end offset
    var endOffset: Int = 0

    // 하이라이트일 경우 백그라운드 컬러
    var backColor: String

    // selected text
    var selectedText: String

    // memo 내용
    var memo: String?

    var ezpdfAnnotation: String? = null

    // reg Date
    var regDt: String

    var startXPath: String

    var endXPath: String

    var lastUpdateDate: String

    // pdf : page
    var pageNo: Int = 0

    /**
     * pk is never derived automatically; setPrimaryKey() must run before saving.
     */
    @PrimaryKey
    @Required
    var pk: String

    /**
     * Every non-null String field starts with a value, so a new object needs no further setup.
     * memo is nullable but still starts non-null.
     */
    init {
        annotationId = String()
        ebookId = String()
        statusCd = String()
        startPath = String()
        endPath = String()
        backColor = String()
        selectedText = String()
        memo = String()
        regDt = String()
        startXPath = String()
        endXPath = String()
        lastUpdateDate = String()
        pk = String()
    }

    /**
     * Copies annotationId, so call it after annotationId is set; later id changes do not update
     * pk.
     */
    open fun setPrimaryKey() {
        pk = annotationId.toString()
    }
}
