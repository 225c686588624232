/*
 * Builds request objects for the ebook backend and, for a few calls, sends them through API as
 * RxJava streams. Most builders look up a Purchase and its SyncInfo through Model and copy fields
 * into a Req* object. annotaionRequest also gathers bookmark, highlight, memo and PDF annotations
 * into one sync-up payload. Its syncStatusList holds one SyncStatus per sync type code, added in
 * the order 5, 6, 7, 0 and then 1 to 4. The Single-returning methods move work onto the io or
 * main-thread scheduler, and the ones that check resultCode fail when it is not 100. The others
 * write the response back through Model before emitting.
 */
package com.quavolio.ebook.fourth.api.request

import com.google.gson.Gson
import com.quavolio.ebook.fourth.Const.KEY_SYNC_STATUS_CREATE
import com.quavolio.ebook.fourth.Const.KEY_SYNC_STATUS_DELETE
import com.quavolio.ebook.fourth.Const.KEY_SYNC_STATUS_SYNC
import com.quavolio.ebook.fourth.Const.KEY_SYNC_STATUS_UPDATE
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResEbookVaildate
import com.quavolio.ebook.fourth.db.AnnotationType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.paintex.data.XfdfAnnotation
import com.quavolio.ebook.fourth.paintex.parser.XfdfAnnotationParser
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.viewModel.MockViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date

object RequestBuilder {


    /**
     * Builds a DRM license request by copying the stored purchase fields one to one. An unknown pk
     * throws Errors.noPurchsePkError instead of returning an empty request.
     */
    fun licenseCheck(pk: String): ReqGetDRMLicense {

        val purchase: Purchase = Model.purchase.select(pk)
            ?: throw Errors.noPurchsePkError

        val req = ReqGetDRMLicense()
        with(req){
            userNo = purchase.userNo
            drmType = purchase.drmType
            productType = purchase.productType
            productCode = purchase.productCode
            ebookCode = purchase.ebookCode
            orderDetailSeq = purchase.orderDetailSeq
            purchaseListSeq = purchase.purchaseListSeq
            orderSeq = purchase.orderSeq
            rentPeriod = purchase.rentPeriod
            saleType = purchase.saleType
            // A null sellerOrderCd is sent as an empty string. The version is fixed at 2 for this
            // request.
            sellerOrderCd = purchase.sellerOrderCd?:""
            version = 2
        }

        return req
    }




    fun sendTypingErrorRequest(info : MockViewModel.TypeError) : ReqTypingErrorReport{

        // A missing purchase throws a response error with code 1001010. Callers see it as a thrown
        // exception, not as a value.
        val book = Model.purchase.select(info.bookPK)
            ?: throw Errors.responseMessage(
                "book is null",
                1001010
            )


        val req = ReqTypingErrorReport()
        // The subject falls back to an empty title. In the body, Kotlin string templates print any
        // null value as the literal text null.
        req.setData(
            "오타자 신고 : ${book.title?:""}",
            "도서명: ${book.title}\n" +
                    "출판사: ${book.publishingName}\n" +
                    "ebookCode: ${book.ebookCode}\n" +
                    "챕터: ${info.chapter}\n" +
                    "퍼센트: ${info.percent}\n" +
                    "신고단어: ${info.word}\n" +
                    "관련문단: ${info.contents}\n" +
                    "사용자 설명: ${info.description}"
        )

        return req
    }

    /**
     * Builds the annotation sync-up body for one book. ebookIdConverter maps the stored ebookId
     * (empty when null) to the id used for both the lookups and the payload. percentConverter
     * turns the stored Double read percent into the Float that is sent.
     */
    fun annotaionRequest(
        purchase: Purchase,
        isOpen: Boolean,
        ebookIdConverter:(String)->String,
        percentConverter:(Double)->Float
    ): ReqAnnotationSyncUp {

        // Every later step dereferences syncInfo with !!, so a book without sync info is rejected
        // here with the generic Errors.error.
        if (purchase.syncInfo == null) {
            throw Errors.error
        }

        val ebookId = ebookIdConverter(purchase.ebookId ?: "")

        val idx = purchase.syncInfo!!.syncEbookList_seq

        val syncData = ReqAnnotationSyncUp.SyncEbook().also {
            it.ebookId = ebookId
            it.seq = idx
            it.favor = purchase.syncInfo!!.syncEbookList_favor
            it.lastReadPercent = percentConverter(purchase.syncInfo!!.syncEbookList_lastReadPercent)
            it.finishRead = purchase.syncInfo!!.syncEbookList_finishRead
            it.finishReadCount = purchase.syncInfo!!.syncEbookList_finishReadCount
            it.finishReadDate = purchase.syncInfo!!.syncEbookList_finishReadDate ?: ""
            // A seq of 0 marks a book the server has not seen yet, so it is always sent as create
            // ("C"). Otherwise the stored status code wins, and the fallback depends on isOpen.
            // For example, seq 12 with a null status and isOpen false gives "U".
            it.statusCd = if (purchase.syncInfo!!.syncEbookList_seq == 0) {
                "C"
            } else if (isOpen) {
                purchase.syncInfo?.syncEbookList_statusCd ?: "S"
            } else {
                purchase.syncInfo?.syncEbookList_statusCd ?: "U"
            }
            // This call adds the status entries for types 5, 6 and 7 first. The last-page and
            // annotation entries are appended after them.
            setEbookSyncStatusList(idx, purchase.syncInfo!!, it.syncStatusList)

        }

        //라스트페이지 정보
        val (lastpage, lastPageUpdateDate) = makeLastPageDic(
            purchase.syncInfo!!,
            idx,
            isOpen
        )
        // The last-page entry uses syncTypeCd 0 and the date returned by makeLastPageDic, which is
        // an empty string when no date is stored.
        syncData.syncLastpage = lastpage

        syncData.syncStatusList.add(ReqAnnotationSyncUp.SyncStatus().also {
            it.lastUpdateDate = lastPageUpdateDate
            it.lastUpdateSeq = purchase.syncInfo!!.syncLastPage_seq
            it.syncTypeCd = 0
        })

        // 북마크 DATA만들기
        Model.annotation.selectUpSyncAnnotation(ebookId, AnnotationType.BOOKMARK.type,purchase.syncInfo!!.realm)?.let {
            if (it.isNotEmpty()) {
                val dummy = mutableListOf<ReqAnnotationSyncUp.SyncBookmark>()
                var annotationLastUpdateDate = ""
                var lastUpSyncSeq = 0
                it.forEach { a ->
                    dummy.add(makeBookmarkDic(a, idx))
                    // Dates are compared as plain strings, and the starting value "" sorts before
                    // any non-empty date. The entry with the greatest string therefore supplies
                    // the date and seq. On equal dates the first one seen is kept.
                    if (annotationLastUpdateDate < a.lastUpdateDate) {
                        annotationLastUpdateDate = a.lastUpdateDate
                        lastUpSyncSeq = a.seq
                    }
                }

                syncData.syncBookmarkList = dummy

                syncData.syncStatusList.add(ReqAnnotationSyncUp.SyncStatus().also { t ->
                    t.lastUpdateDate = annotationLastUpdateDate
                    t.lastUpdateSeq = lastUpSyncSeq
                    t.syncTypeCd = 1
                })

            }
        }

        // 하이라이트 DATA만들기
        Model.annotation.selectUpSyncAnnotation(ebookId, AnnotationType.HIGHLIGHT.type,purchase.syncInfo!!.realm)?.let {
            // PDF books send no highlight or memo lists, because their markup travels in the PDF
            // block below. Bookmarks are still sent for PDFs.
            if(purchase.isPdf()){ return@let }

            if (it.isNotEmpty()) {
                val dummy = mutableListOf<ReqAnnotationSyncUp.SyncHighlight>()
                var annotationLastUpdateDate = ""
                var lastUpSyncSeq = 0

                it.forEach { a ->
                    dummy.add(makeHighlightDic(a, idx))
                    if (annotationLastUpdateDate < a.lastUpdateDate) {
                        annotationLastUpdateDate = a.lastUpdateDate
                        lastUpSyncSeq = a.seq
                    }
                }

                syncData.syncHighlightList = dummy

                syncData.syncStatusList.add(ReqAnnotationSyncUp.SyncStatus().also { t ->
                    t.lastUpdateDate = annotationLastUpdateDate
                    t.lastUpdateSeq = lastUpSyncSeq
                    t.syncTypeCd = 2
                })

            }
        }

        //메모 리스트 만들기
        Model.annotation.selectUpSyncAnnotation(ebookId, AnnotationType.MEMO.type,purchase.syncInfo!!.realm)?.let {
            if(purchase.isPdf()){ return@let }

            if (it.isNotEmpty()) {
                val dummy = mutableListOf<ReqAnnotationSyncUp.SyncMemo>()
                var annotationLastUpdateDate = ""
                var lastUpSyncSeq = 0

                it.forEach { a ->
                    dummy.add(makeMemoDic(a, idx))

                    if (annotationLastUpdateDate < a.lastUpdateDate) {
                        annotationLastUpdateDate = a.lastUpdateDate
                        lastUpSyncSeq = a.seq
                    }
                }

                syncData.syncMemoList = dummy

                syncData.syncStatusList.add(ReqAnnotationSyncUp.SyncStatus().also { t ->
                    t.lastUpdateDate = annotationLastUpdateDate
                    t.lastUpdateSeq = lastUpSyncSeq
                    t.syncTypeCd = 3
                })

            }
        }

        // pdf 주석 서버에 올리기
        with(Model.annotation.selectAnnotationIgnoreType(ebookId, AnnotationType.BOOKMARK.type,false,realm= purchase.syncInfo!!.realm)
            ?.let { if(it.isEmpty() || !purchase.isPdf())null else it}
            ){
                // Null and empty results, and any book that is not a PDF, were all turned into
                // null above, so the whole PDF block is skipped unless a PDF has an annotation.
                val annotations = this?:return@with

            // All non-deleted annotations with PDF markup are parsed from JSON and merged into a
            // single XML message. The server therefore receives one PDF record per book, not one
            // per annotation.
            val xfdfList = mutableListOf<XfdfAnnotation>()

            val gson = Gson()

            // Starts as SYNC and becomes UPDATE as soon as any annotation is marked created or
            // deleted. For example, statuses [SYNC, CREATE] give UPDATE and seq from the SYNC row.
            var keyStatusCd = KEY_SYNC_STATUS_SYNC
            var syncAnnotation : Annotation? = null

            annotations.forEach {
                if(it.statusCd != KEY_SYNC_STATUS_DELETE && !it.ezpdfAnnotation.isNullOrEmpty()){
                    xfdfList.add(gson.fromJson(it.ezpdfAnnotation,XfdfAnnotation::class.java))
                }
                if(it.statusCd == KEY_SYNC_STATUS_DELETE || it.statusCd == KEY_SYNC_STATUS_CREATE){
                    keyStatusCd = KEY_SYNC_STATUS_UPDATE
                }
                // If several annotations carry SYNC, the last one in list order wins and supplies
                // seq and date.
                if(it.statusCd == KEY_SYNC_STATUS_SYNC){
                    syncAnnotation= it
                }
            }

            syncData.syncUnidocsPdf = ReqAnnotationSyncUp.SyncUnidocsPdf().also {
                it.seq = syncAnnotation?.seq?:0
                it.ebookSeq = idx
                it.syncType = 4
                // With no synced annotation, seq is 0, so the record is sent as create whatever
                // keyStatusCd says.
                it.statusCd = if (it.seq==0) KEY_SYNC_STATUS_CREATE else keyStatusCd
                it.message = XfdfAnnotationParser.makeXml(xfdfList)
            }

            syncData.syncStatusList.add(ReqAnnotationSyncUp.SyncStatus().also {
                // The stored date is reused only when nothing changed. An UPDATE, or having no
                // synced annotation, stamps the current local time in yyyy-MM-dd HH:mm:ss.
                // lastUpdateSeq is left at its default here.
                it.lastUpdateDate = syncAnnotation
                    ?.run { if(keyStatusCd == KEY_SYNC_STATUS_UPDATE){null}else{this} }
                    ?.lastUpdateDate
                    ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))

                it.syncTypeCd = 4
            })
        }


        // The outer request is tagged version 3 and always holds exactly one book entry.
        return ReqAnnotationSyncUp().also {
            it.userNo = purchase.userNo
            it.version = 3
            it.syncEbookList.add(syncData)
        }
    }

    /**
     * Returns the last-page record together with its stored last-update date, so the caller can
     * build the matching type-0 status entry. The status rule matches the book entry: seq 0 gives
     * "C", otherwise "S" when open and "U" when not.
     */
    private fun makeLastPageDic(
        syncInfo: SyncInfo,
        ebookSeq: Int,
        isOpen: Boolean
    ): Pair<ReqAnnotationSyncUp.SyncLastpage, String> {
        val dic = ReqAnnotationSyncUp.SyncLastpage().also {
            it.seq = syncInfo.syncLastPage_seq
            it.ebookSeq = ebookSeq
            it.chapterNo = syncInfo.syncLastPage_chapterNo
            it.startPath = syncInfo.syncLastPage_startPath
            it.startOffset = syncInfo.syncLastPage_startOffset
            it.syncType = 1
            it.statusCd = if (syncInfo.syncLastPage_seq == 0) {
                "C"
            } else if (isOpen) {
                "S"
            } else {
                "U"
            }
        }

        return Pair(dic, syncInfo.syncStatusList_syncLastPage_lastUpdateDate ?: "")
    }

    /**
     * The bookmark's memo field is filled from selectedText, not from the annotation's memo. The
     * status code is copied as stored.
     */
    private fun makeBookmarkDic(mark: Annotation, ebookSeq: Int): ReqAnnotationSyncUp.SyncBookmark {
        return ReqAnnotationSyncUp.SyncBookmark().also {
            it.seq = mark.seq
            it.ebookSeq = ebookSeq
            it.syncType = 1
            it.statusCd = mark.statusCd
            it.chapterNo = mark.chapterNo
            it.startPath = mark.startPath
            it.startOffset = mark.startOffset
            it.memo = mark.selectedText
            it.pagePercent = mark.percent
            it.regDt = mark.regDt
        }
    }

    /**
     * Copies the highlight range (start and end path and offset), colour and text as stored.
     * ebookSeq comes from the book's sync seq and not from the annotation.
     */
    private fun makeHighlightDic(
        mark: Annotation,
        ebookSeq: Int
    ): ReqAnnotationSyncUp.SyncHighlight {
        return ReqAnnotationSyncUp.SyncHighlight().also {
            it.seq = mark.seq
            it.ebookSeq = ebookSeq
            it.chapterNo = mark.chapterNo
            it.syncType = 1
            it.backColor = mark.backColor
            it.statusCd = mark.statusCd
            it.startPath = mark.startPath
            it.endPath = mark.endPath
            it.startOffset = mark.startOffset
            it.endOffset = mark.endOffset
            it.pagePercent = mark.percent
            it.selectedText = mark.selectedText
            it.regDt = mark.regDt
        }
    }

    /**
     * Same fields as a highlight plus the memo text, which is sent as an empty string when null.
     */
    private fun makeMemoDic(mark: Annotation, ebookSeq: Int): ReqAnnotationSyncUp.SyncMemo {
        return ReqAnnotationSyncUp.SyncMemo().also {
            it.seq = mark.seq
            it.ebookSeq = ebookSeq
            it.chapterNo = mark.chapterNo
            it.syncType = 1
            it.backColor = mark.backColor
            it.statusCd = mark.statusCd
            it.startPath = mark.startPath
            it.endPath = mark.endPath
            it.startOffset = mark.startOffset
            it.endOffset = mark.endOffset
            it.pagePercent = mark.percent
            it.selectedText = mark.selectedText
            it.memo = mark.memo ?: ""
            it.regDt = mark.regDt
        }
    }

    private fun makeEZPDFDic(mark: Annotation, ebookSeq: Int): ReqAnnotationSyncUp.SyncUnidocsPdf {
        return ReqAnnotationSyncUp.SyncUnidocsPdf().also {
            it.seq = mark.seq
            it.ebookSeq = ebookSeq
            it.statusCd = if (mark.seq == 0) {
                "C"
            } else {
                mark.statusCd
            }
            it.message = mark.memo?:""
        }
    }

    /**
     * Builds a bookshelf sync request with one entry per purchase. A purchase without syncInfo
     * still adds an entry, left with its default values.
     */
    private fun makeSyncEbookListData(bookInfoSyncBooks : List<Purchase>, userNo : Int): ReqBookshelfSync {

        val reqBookShelfSync = ReqBookshelfSync().also {
            it.storeId =  "keph_yes24"
            it.userNo = userNo
        }

        for(p in 0 until bookInfoSyncBooks.size) {
            val item = bookInfoSyncBooks[p]
            val sync = ReqBookshelfSync().SyncBookshelfEbookList().also {

                item.syncInfo?.let { syncInfo ->

                    it.seq = syncInfo.syncEbookList_seq
                    // toInt truncates the stored percent, so 57.9 is sent as 57.
                    it.lastReadPercent = syncInfo.syncEbookList_lastReadPercent.toInt()
                    // The entry's lastUpdateDate is taken from the favor status date.
                    it.lastUpdateDate = syncInfo.syncStatusList_favor_lastUpdateDate ?: ""
                    it.ebookId = item.ebookId
                    it.finishRead = syncInfo.syncEbookList_finishRead
                    it.finishReadCount = syncInfo.syncEbookList_finishReadCount
                    it.finishReadDate = syncInfo.syncEbookList_finishReadDate ?: ""
                    it.statusCd = KEY_SYNC_STATUS_UPDATE
                    // Entries default to UPDATE, and a seq of 0 switches them to create ("C").
                    if (it.seq == 0) it.statusCd = "C"

                    setEbookSyncStatusList(it.seq, syncInfo, it.syncStatusList)
                }
            }

            reqBookShelfSync.setSyncData(sync)
        }


        return reqBookShelfSync

    }

    /**
     * Appends three status entries, all keyed by ebookSeq: read percent (5), favor (6) and
     * finish-read (7). A missing date in any of them is sent as an empty string.
     */
    fun setEbookSyncStatusList(ebookSeq:Int, syncInfo:SyncInfo, syncBookStatusList: MutableList<ReqAnnotationSyncUp.SyncStatus>) {
        //lastReadpercent
        syncBookStatusList.add(ReqAnnotationSyncUp.SyncStatus().also {
            it.lastUpdateDate = syncInfo.syncStatusList_lastReadPercent_lastUpdateDate ?: ""
            it.lastUpdateSeq = ebookSeq
            it.syncTypeCd = 5
        })

        //favor
        syncBookStatusList.add(ReqAnnotationSyncUp.SyncStatus().also {
            it.lastUpdateDate = syncInfo.syncStatusList_favor_lastUpdateDate ?: ""
            it.lastUpdateSeq = ebookSeq
            it.syncTypeCd = 6
        })

        //finish
        syncBookStatusList.add(ReqAnnotationSyncUp.SyncStatus().also {
            it.lastUpdateDate = syncInfo.syncStatusList_finishReadDate_lastUpdateDate ?: ""
            it.lastUpdateSeq = ebookSeq
            it.syncTypeCd = 7
        })

    }

    /**
     * Opens its own Realm instance and closes it when use returns. The book is read and the
     * request is built before that happens. refresh first brings this instance up to the latest
     * committed data.
     */
    fun makeSyncEbookData(pk: String): ReqBookshelfSync {

        //this data Logic run on io thread.

        return Realm.getDefaultInstance().use {realm->

            realm.refresh()

            val book = Model.purchase.select(pk,realm) ?: throw Errors.noPurchsePkError
            return@use makeSyncEbookListData(listOf(book), book.userNo)
        }
    }

    fun getGoodsNo(ebookCode: Int, saleType: Int): APIRequest {
        // saleType 2 selects goodsGb "11", and every other value selects "02". The result is
        // appended to the query string with setYn fixed to N.
        val goodsGb = if (saleType == 2) "11" else "02"

        return APIRequestFactory.defaultRequest(
            "https://api.ebookstore.example/MobileAPI3/EbookApp.svc/GetEbookKepubGoodsNo",
            "?setYn=N&ebookCode=$ebookCode&goodsGb=$goodsGb",
            APIRequest.Method.get,
            null,
            null
        )
    }

    /**
     * Computed again on every access, so each read picks up the current token. The JvmName exposes
     * the getter to Java as checkValidateReq().
     */
    val checkValidateReq: APIRequest @JvmName("checkValidateReq") get() = getCheckValidateReq()

    fun getCheckValidateReq(): APIRequest {
        // The logged-in user's token takes priority, and the stored preference is the fallback. If
        // both are null, %s formats the header as Bearer null.
        var authToken = Model.login.loginedUser()?.auth_Token ?: null
        if (authToken == null) {
            authToken = PreferenceManager.getString("KEY_EBOOK_AUTH_TOKEN")
        }
        val additionalHeader = mutableMapOf<String, String>(
            Pair("Content-Type", "application/x-www-form-urlencoded"),
            Pair("Authorization", "Bearer %s".format(authToken))
        )
        return APIRequestFactory.defaultRequest(
            "https://api.ebookstore.example/digital/user/validate",
            "",
            APIRequest.Method.get,
            null,
            additionalHeader
        )
    }

    /**
     * Marks each listed ebook with the same read status and date in one request. The user number
     * falls back to 0 when no one is logged in.
     */
    fun doEbookReadList(
        ebookIds: List<String>,
        selectedYear: String,
        selectedMonth: String,
        selectedDay: String,
        readStatus: ReadStatus
    ): Single<Unit> {
        return (ReqEbookReadList().apply {
            this.userNo = Model.login.loginedUser()?.userNo ?: 0

            this.readYear = selectedYear
            this.readMonth = selectedMonth
            this.readDay = selectedDay

            for (ebookId in ebookIds) {
                this.setList.add(ReqEbookReadList.ReadList().also {
                    it.ebookId = ebookId
                    it.finishRead = readStatus.value
                })
            }
        }).run {
            API.request(this)
                .observeOn(Schedulers.io())
                .filter {
                    // A resultCode other than 100 never returns false here. It throws, using the
                    // server message when present, so the Single fails instead of completing
                    // empty.
                    return@filter if (it.resultCode != 100) {
                        it.resultMessage?.let { msg ->
                            throw Errors.responseMessage(msg, it.resultCode)
                        } ?: run {
                            throw Errors.responseFailWithUnknownProblem
                        }
                    } else true
                }
                .map {
                    // Runs on the io scheduler set just above. It stores the finish-read change
                    // locally only after the server has accepted it.
                    Model.sycnInfo.updateFinishRead(ebookIds, it)
                }
                .singleOrError()
        }
    }

    /**
     * Validates the current auth token on the main thread. A new token is saved only when the
     * response reports both success and modifyToken. The pair of modifyToken and Token is emitted
     * either way.
     */
    fun checkAuthToken(): Single<Pair<Boolean, String>> {
        return API.request(getCheckValidateReq(), ResEbookVaildate::class).observeOn(
            AndroidSchedulers.mainThread()
        )
            .map { res ->
                if (res.success && res.modifyToken) {
                    Model.login.updateAuthToken(res.Token)
                }
                Pair(res.modifyToken, res.Token)
            }
            .singleOrError()
    }

    /**
     * Moves to the io scheduler before building the request, since makeSyncEbookData opens a Realm
     * and reads from it on the calling thread. The request is then sent, a code other than 100
     * fails the Single, and the response is written back for pk through updateSync.
     */
    fun getEbookSync(pk: String): Single<Unit> {
        return Observable.just(pk)
            .observeOn(Schedulers.io())
            .map {
                makeSyncEbookData(it)
            }
            .flatMap {
                API.request(it)
            }
            .filter {
                if (it.resultCode != 100) {
                    throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                }
                true
            }
            .map {
                Model.sycnInfo.updateSync(it, pk)
            }
            .singleOrError()
    }

}
