/*
 * Fetches a user's current e-book loans from one of two library endpoints and turns each entry
 * into a Purchase. Each method posts form parameters, maps the typed response, and loads local
 * Model.purchase records whose purchaseStatusCd is not "D". It keys each book by a pk built from
 * libId, userId, ebookId and DRM type. When exactly one local record has that pk, it copies that
 * record's download, reading, favorite and sync state onto the new object, so refreshing the list
 * keeps local progress. singleOrError then turns the mapped stream into a Single.
 */
package com.quavolio.library.daegu.usecase

import com.lanbevia.DrmManager
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.library.daegu.api.response.ResAppMyLibrary
import com.quavolio.library.daegu.api.response.ResLoanState
import io.reactivex.Single

object BookUseCase {

    /**
     * Posts userId and reads eBookInfoList; books are marked DRM_TYPE_UNDRM.
     */
    fun getBookListYes24(userId: String, libId: String): Single<List<Purchase>> {
        val parameter = mapOf("userId" to userId)

        return API.requestFormObject(
            APIRequestFactory.formRequest(
                url = "https://elib.daegu.go.kr:8082/B2B_DAEGU/app/appMylibrary.asp",
                method = APIRequest.Method.post,
                parameters = parameter
            ), ResAppMyLibrary::class
        ).map<List<Purchase>> { myLibrary ->
            val originList = Model.purchase.all()?.filter { it.purchaseStatusCd != "D" }

            // If Model.purchase.all() returns null, originList is null, find is always null, and
            // nothing local is merged.
            val bookList = mutableListOf<Purchase>()

            // A null eBookInfoList produces an empty list, not an error.
            myLibrary.eBookInfoList?.forEach { it ->
                val book = Purchase().apply {
                    // toInt throws NumberFormatException on a non-numeric goodsId, which fails the
                    // whole Single.
                    ebookCode = it.goodsId.toInt()
                    thumbnailUrl = it.thumbnail
                    title = it.pdName
                    authorName = it.authorName
                    publishingName = it.publisher
                    ebookId = it.epubId
                    purchaseListSeq = it.lendingIdx
                    rentEndDate = it.lendingExpiredDate
                    contentsType = it.fileType
                    // Stored as 1 or 0, since tts here is an int flag, not a string.
                    tts = if (Extension.isYes(it.tts)) 1 else 0
                    drmType = DrmManager.DRM_TYPE_UNDRM
                    sellerOrderCd = userId
                    // For libId "L1", userId "u1" and ebookId "E9", pk is "L1_u1_E9_" followed by
                    // the DRM type constant. Changing this format stops stored books from
                    // matching.
                    pk =
                        libId + "_" + this.sellerOrderCd + "_" + ebookId + "_" + drmType
                    // A fresh SyncInfo sharing the pk, used only when no local match is found.
                    syncInfo = SyncInfo().also {
                        it.pk = pk
                    }
                    // 기존에 받은 컨텐츠라면 데이터 복사
                    val find = originList?.singleOrNull { it.pk == pk }

                    // singleOrNull returns null for zero matches and also for duplicates, so two
                    // local records with one pk mean nothing is copied.
                    find?.also { book ->
                        savePath = book.savePath
                        downloadDate = book.downloadDate
                        lastReadDate = book.lastReadDate
                        editAnnotationDate = book.editAnnotationDate
                        isDownload = book.isDownload
                        bookClubEndPopupFlag = book.bookClubEndPopupFlag
                        isFavorite = book.isFavorite
                        favoriteDate = book.favoriteDate
                        downloadedRentEndDate = book.downloadedRentEndDate
                        confirmContentsModify = book.confirmContentsModify
                        // Replaces the fresh SyncInfo with the stored one, keeping its sync state.
                        syncInfo = book.syncInfo
                        isLock = book.isLock
                    }
                }
                bookList.add(book)
            }
            bookList
        }.singleOrError()
    }

    /**
     * Same flow against a second endpoint, sending userKey and comCode. It leaves purchaseListSeq
     * unset, sets tts to 1 for every book, and uses DRM_TYPE_OPENS, so its pks never collide with
     * those from getBookListYes24.
     */
    fun getBookListOpens(
        userId: String,
        libId: String,
        comCode: String,
    ): Single<List<Purchase>> {
        val parameter = mapOf(
            "userKey" to userId,
            "comCode" to comCode
        )
        return API.requestFormObject(APIRequestFactory.formRequest(
            url = "https://library.daegu.go.kr/api/LoanState.do",
            method = APIRequest.Method.post,
            parameters = parameter), ResLoanState::class
        ).map<List<Purchase>> { myLibrary ->

            val originList = Model.purchase.all()?.filter { it.purchaseStatusCd != "D" }

            val bookList = mutableListOf<Purchase>()

            myLibrary.ContentDataList?.forEach { it ->
                val book = Purchase().apply {
                    // ebookCode comes from LoanKey, not ContentKey; a non-numeric LoanKey fails
                    // the Single.
                    ebookCode = it.LoanKey.toInt()
                    thumbnailUrl = it.ContentCoverUrl
                    title = it.ContentTitle
                    authorName = it.ContentAuthor
                    publishingName = it.ContentPublisher
                    ebookId = it.ContentKey
                    rentEndDate = it.ReturnPlanDate
                    contentsType = it.ContentFileType
                    tts = 1
                    drmType = DrmManager.DRM_TYPE_OPENS
                    sellerOrderCd = userId
                    pk =
                        libId + "_" + this.sellerOrderCd + "_" + ebookId + "_" + drmType
                    syncInfo = SyncInfo().also {
                        it.pk = pk
                    }
                    // Same pk matching as getBookListYes24; duplicates or a null originList skip
                    // the merge.
                    val find = originList?.singleOrNull { it.pk == pk }
                    find?.also { book ->
                        savePath = book.savePath
                        downloadDate = book.downloadDate
                        lastReadDate = book.lastReadDate
                        editAnnotationDate = book.editAnnotationDate
                        isDownload = book.isDownload
                        bookClubEndPopupFlag = book.bookClubEndPopupFlag
                        isFavorite = book.isFavorite
                        favoriteDate = book.favoriteDate
                        downloadedRentEndDate = book.downloadedRentEndDate
                        confirmContentsModify = book.confirmContentsModify
                        syncInfo = book.syncInfo
                        isLock = book.isLock
                    }
                }
                bookList.add(book)
            }
            // Order follows the server's ContentDataList.
            bookList
        }.singleOrError()
    }
}
