package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResAnnotatePageSync

/**
 * Annotation upload request. Device and trace data come from ReqBaseObject, filled when the object
 * is built.
 */
class ReqAnnotationSyncUp : ReqBaseObject(), ResponseOf<ResAnnotatePageSync> {
    var userNo = 0
    var version = 0 // 동기화 대상 version
    var userId: String = ""
    /**
     * Fixed value, sent with every request of this type. It cannot be changed per call.
     */
    val storeId = "keph_yes24"
    /**
     * The reference is fixed, but the list stays mutable. Callers add SyncEbook entries to it.
     */
    val syncEbookList = ArrayList<SyncEbook>()

    override fun getMethodName(): String {
        return "RequestEbookPackageList"
    }


    /**
     * The per-type lists and objects stay null unless the caller sets them.
     */
    class SyncEbook { //ebook Package
        var ebookId: String = ""
        var seq = 0
        var lastUpdateDate: String = ""
        /**
         * The default is "C", as in SyncLastpage. The other Sync classes default to an empty
         * string.
         */
        var statusCd: String = "C" // 동기화 상태
        var favor = 0
        var finishRead = 0
        var finishReadDate: String = "" //완독일시
        var finishReadCount = 0 //완독횟수
        var lastReadPercent: Float = 0f
        var syncBookmarkList: List<SyncBookmark>? = null
        var syncHighlightList: List<SyncHighlight>? = null
        var syncLastpage: SyncLastpage? = null
        var syncMemoList: List<SyncMemo>? = null
        var syncUnidocsPdf: SyncUnidocsPdf? = null
        /**
         * RequestBuilder adds one status per kind of data it sends.
         */
        val syncStatusList: MutableList<SyncStatus> = ArrayList()
    }

    class SyncBookmark { //ebook - 북마크
        var ebookSeq = 0
        var syncType = 1 //동기화 버전정보
        var seq = 0
        var statusCd: String = "" // 동기화 상태
        var startOffset = 0 //시작위치Offset
        var chapterNo = 0 //목차번호
        var pagePercent = 0 //페이지정보 Percent
        var startPath: String = ""
        var memo: String = ""
        var regDt: String = ""
    }

    class SyncHighlight { //ebook - 하이라이트
        var ebookSeq = 0
        var syncType = 1 //동기화 버전정보
        var seq = 0
        var statusCd: String = "" // 동기화 상태
        var startOffset = 0 //Page Content 시작오프셋
        var endOffset = 0 //Page Content 끝오프셋
        var chapterNo = 0 //목차번호
        var pagePercent = 0 //페이지정보 Percent
        var backColor: String = "" //하이라이트 색상
        var startPath: String = ""
        var endPath: String = ""
        var selectedText: String = ""
        var regDt: String = "" // 하이라이트 일시
    }

    class SyncMemo { //한 책의 Memo 객체
        var ebookSeq = 0
        var seq = 0
        var syncType = 1 //이북싱크버전정보
        var statusCd: String = "" //동기화상태
        var startOffset = 0
        var endOffset = 0
        var chapterNo = 0
        var pagePercent = 0
        var backColor: String = ""
        var startPath: String = ""
        var endPath: String = ""
        var selectedText: String = ""
        var memo: String = ""
        var regDt: String = "" //등록일시
    }

    class SyncStatus {
        var syncTypeCd = 0
        var lastUpdateSeq = 0 //각 타입별 최종수정 시퀀스
        var lastUpdateDate: String = "" //각 타입별 최종수정일시
    }

    class SyncLastpage { //ebook - 마지막페이지
        var ebookSeq = 0
        /**
         * The default here is 0, while the other Sync classes default syncType to 1.
         */
        var syncType = 0
        var statusCd: String = "C" // 동기화 상태
        var seq = 0 //읽은 마지막페이지 파일의 Sequence값
        var startOffset = 0
        var chapterNo = 0
        var startPath: String = ""
    }

    class SyncUnidocsPdf {
        var ebookSeq = 0
        var syncType = 1 //이북싱크버전정보
        var statusCd: String = "" // 동기화 상태
        var seq = 0
        var message: String = ""
        var regDt: String = ""
    }


}
