/*
 * Wraps each reading-life server call in an RxJava pipeline that builds a request, sends it
 * through API.request, turns a failed reply into an error and parses the reply into one value.
 * Each method wraps its arguments in Observable.just and uses observeOn(Schedulers.io()) to move
 * the rest of the chain onto an io thread. It then maps to a request object, flatMaps into
 * API.request, filters out failures, maps to the result and ends in singleOrError, so callers
 * receive a Single. There are two kinds of call. Calls keyed by user number send a fixed app id
 * and succeed only when resultCode is 100. Calls keyed by an auth token send it as a Bearer
 * Authorization header and succeed only when success is true. The class keeps no state between
 * calls, and each reply gets a new ReadingLifeParser.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.parser.ReadingLifeParser
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewInfo
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewList
import com.quavolio.ebook.fourth.api.request.ReqGetLifePurchaseCalendar as ReqGetPurchaseBookList
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoalMore
import com.quavolio.ebook.fourth.api.request.ReqGetLifeReadCalendar as ReqGetReadBookList
import com.quavolio.ebook.fourth.api.request.ReqRdAuthorBookList as ReqGetRecommendAuthorList
import com.quavolio.ebook.fourth.api.request.ReqGetTasteBookList
import com.quavolio.ebook.fourth.api.request.ReqGetTasteCategoryList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookDetailList as ReqGetUserNoteBookDetailList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookList as ReqGetUserNoteBookList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteDateList as ReqGetUserNoteDateList
import com.quavolio.ebook.fourth.api.request.ReqLotReadingCategory
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal as ReqReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqSetEbookCalendarImage
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewMoreList
import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqSetTasteCategoryList as ReqSetTasteCategory

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Has no fields. Each method returns a cold pipeline, so nothing is sent until the Single is
 * subscribed, and every subscription runs the chain again and sends its own request.
 */
class ReadingLifeAPI {

    /**
     * Reads the reading-calendar books for one date. ReqGetReadBookList is an import alias of
     * ReqGetLifeReadCalendar. The four arguments travel as a Quadruple whose first to fourth slots
     * go to setData, after the app id, in the same order.
     */
    fun GetReadBookList(userNo: Int, calYear: String, calMoth : String, calDay : String): Single<CalendarBookList> =
            Observable.just(Quadruple(userNo, calYear, calMoth, calDay))
                    .observeOn(Schedulers.io())
                    .map {
                        // The request is built inside map rather than before the chain. Because
                        // this map comes after observeOn, the object is created on an io thread
                        // when the Single is subscribed, not when this method is called.
                        val request = ReqGetReadBookList().apply {
                            setData("YOUR_APP_ID", it.first, it.second, it.third, it.fourth)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        // The throw turns a failed response into onError carrying the server
                        // message. Because of it, the filter never drops an item. If the
                        // stream still ends empty, singleOrError signals NoSuchElementException.
                        // If it emits more than one response, singleOrError signals
                        // IllegalArgumentException.
                        if(it.resultCode != 100) {
                            // A null resultMessage is replaced before the error is built, so the
                            // error still carries the failing resultCode.
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        // Only reached when the code is 100, so this expression is always true.
                        it.resultCode == 100
                    }
                    .map {
                        // Parsing also runs on the io thread, and parseReadingBook's
                        // CalendarBookList is the value the Single emits.
                        ReadingLifeParser().parseReadingBook(it)
                    }.singleOrError()



    /**
     * Follows the same pipeline as GetReadBookList but takes no day, so only a Triple of user
     * number, year and month goes to setData. ReqGetPurchaseBookList is an import alias of
     * ReqGetLifePurchaseCalendar.
     */
    fun GetPurchaseBookList(userNo: Int, calYear: String, calMoth : String): Single<CalendarBookList> =
            Observable.just(Triple(userNo, calYear, calMoth))
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqGetPurchaseBookList().apply {
                            setData("YOUR_APP_ID", it.first, it.second, it.third)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        // Any code other than 100, such as 0 or 200, throws here and the Single
                        // fails with the server message. In that case parsePurchaseBook is never
                        // called.
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        ReadingLifeParser().parsePurchaseBook(it)
                    }.singleOrError()


    /**
     * Sends one calendar image change for an ebook on calDate, passing imageInsertYn and calGb to
     * setData unchanged.
     */
    fun SetEbookCalendarImage(userNo: Int, ebookId : String, calDate : String, imageInsertYn : String, calGb : String) : Single<CalendarImageResult> {

        // Unlike the other methods, this request is built eagerly on the caller's thread when the
        // method is called. The flatMap below sends this same req rather than the emitted item, so
        // every subscription to the returned Single reuses this one request instance.
        val req = ReqSetEbookCalendarImage().apply {
            setData("YOUR_APP_ID", userNo, ebookId, calDate, imageInsertYn,calGb)
        }
        return Observable.just(req)
                .observeOn(Schedulers.io())
                .flatMap { API.request(req) }
                .filter {
                    if(it.resultCode != 100) {
                        throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                    }
                    it.resultCode == 100
                }
                .map {
                    // The parsed CalendarImageResult is the only value emitted.
                    ReadingLifeParser().parseSetBookCalendarImage(it)
                }.singleOrError()

    }

    /**
     * Token-based call: the request carries no data of its own, and the Authorization header is
     * built as "Bearer " followed by authToken.
     */
    fun GetAwordReviewList(authToken: String): Single<AwordList> =
            Observable.just(authToken)
                    .observeOn(Schedulers.io())
                    .map {
                        // The emitted token is ignored here. It reaches the server only through
                        // the header added in the next step.
                        val request = ReqGetAwordReviewList()
                        request
                    }
                    .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
                    .filter {
                        // Token endpoints report failure through success instead of resultCode, so
                        // a false flag becomes an error built from the reply's message.
                        if (it.success == false) {
                            throw Errors.responseMessage(it.message!!, it.success)
                        }
                        // Only reached when success is true, so the filter never drops an item.
                        it.success
                    }
                    .map {
                        ReadingLifeParser().parseAwordList(it)
                    }.singleOrError()

    /**
     * The reviews of one star rating, with `star` set on the request.
     */
    fun GetAwordReviewMoreList(authToken: String, star: Int): Single<AwordList> =
            Observable.just(Pair(authToken, star))
                    .observeOn(Schedulers.io())
                    .map {
                        // Only the star value goes into the request itself. The token stays in the
                        // header added by the flatMap.
                        val request = ReqGetAwordReviewMoreList().apply {
                            setData(it.second)
                        }
                        request
                    }
                    .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
                    .filter {
                        if (it.success == false) {
                            throw Errors.responseMessage(it.message!!, it.success)
                        }
                        it.success
                    }
                    .map {
                        // Uses parseAwordMoreList rather than parseAwordList, although both
                        // produce an AwordList.
                        ReadingLifeParser().parseAwordMoreList(it)
                    }.singleOrError()

    /**
     * Fetches review info for one goods number and emits it in the same AwordList type that the
     * two list calls use.
     */
    fun GetAwordReviewInfo(authToken: String, goodsNo : Int): Single<AwordList> =
            Observable.just(Pair(authToken, goodsNo))
                    .observeOn(Schedulers.io())
                    .map {
                        // goodsNo reaches setData as the Pair's second slot. The first slot, the
                        // token, is read from the closure in the flatMap instead.
                        val request = ReqGetAwordReviewInfo().apply {
                            setData(it.second)
                        }
                        request
                    }
                    .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
                    .filter {
                        if (it.success == false) {
                            throw Errors.responseMessage(it.message, it.success)
                        }
                        it.success
                    }
                    .map {
                        ReadingLifeParser().parseAwordInfo(it)
                    }.singleOrError()


    /**
     * Fetches the user's reading goal. ReqReadBookGoal is an import alias of ReqGetReadBookGoal,
     * which is also imported under its own name.
     */
    fun GetReadBookGoal(userNo: Int) : Single<ReadBookGoal> =
            Observable.just(userNo)
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqReadBookGoal().apply {
                            setData("YOUR_APP_ID", it)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        ReadingLifeParser().parseGetReadBookGoal(it)
                    }.singleOrError()

    /**
     * `count` is sent as the new goal. The emitted Int is the goal the server kept.
     */
    fun SetReadBookGoal(userNo: Int, count: Int) : Single<Int> =
            Observable.just(Pair(userNo, count))
                    .observeOn(Schedulers.io())
                    .map {
                        // The Pair's first slot is the user number and its second is count, passed
                        // to setData in that order after the app id.
                        val request = ReqSetReadBookGoal().apply {
                            setData("YOUR_APP_ID", it.first, it.second)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        // No parser is used here: the reply's tarGet field is emitted directly as
                        // the Int.
                        it.tarGet
                    }.singleOrError()

    /**
     * Fetches goal data for one year and parses it into a ReadBookGoalYear with
     * parseGetReadBookGoalMore.
     */
    fun GetReadBookGoalMore(userNo: Int, year : String) : Single<ReadBookGoalYear> =
            Observable.just(Pair(userNo, year))
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqGetReadBookGoalMore().apply {
                            setData("YOUR_APP_ID", it.first, it.second)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        ReadingLifeParser().parseGetReadBookGoalMore(it)
                    }.singleOrError()

    /**
     * Returns the taste categories as the list built by parserTasteCategory, after the same
     * success check as the other token calls.
     */
    fun GetTasteCategoryList(authToken: String): Single<List<TasteCategory>> =
            Observable.just(authToken)
                    .observeOn(Schedulers.io())
                    .map {
                        // The token goes into the Authorization header below.
                        val request = ReqGetTasteCategoryList()
                        request
                    }
                    .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
                    .filter {
                        if (it.success == false) {
                            throw Errors.responseMessage(it.message, it.success)
                        }
                        it.success
                    }
                    .map {
                        ReadingLifeParser().parserTasteCategory(it)
                    }.singleOrError()

    /**
     * categorys is handed to setData unchanged as a single String, and the token travels only in
     * the header.
     */
    fun SetTasteCategory(authToken: String, categorys: String): Single<Boolean> =
            Observable.just(Pair(authToken, categorys))
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqSetTasteCategory().apply {
                            setData(it.second)
                        }
                        request
                    }
                    .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
                    .filter {
                        if (it.success == false) {
                            throw Errors.responseMessage(it.message, it.success)
                        }
                        it.success
                    }
                    .map {
                        // The reply body is discarded. Reaching this map means success was true,
                        // so the Single either emits true or fails, and it never emits false.
                        true
                    }.singleOrError()

    /**
     * Takes nothing but the token, which goes only into the header. parserTasteBook turns the
     * reply into the emitted list.
     */
    fun GetTasteBookList(authToken: String): Single<List<TasteBook>> =
            Observable.just(authToken)
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqGetTasteBookList()
                        request
                    }
                    .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
                    .filter {
                        if (it.success == false) {
                            throw Errors.responseMessage(it.message, it.success)
                        }
                        it.success
                    }
                    .map {
                        ReadingLifeParser().parserTasteBook(it)
                    }.singleOrError()

    /**
     * ReqGetRecommendAuthorList is an import alias of ReqRdAuthorBookList. The list is requested
     * by user number together with the fixed app id.
     */
    fun GetRecommentAuthorList(userNo: Int): Single<List<RecommendAuthorBook>> =
            Observable.just(userNo)
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqGetRecommendAuthorList().apply {
                            setData("YOUR_APP_ID", it)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        ReadingLifeParser().parserRecommendAuthor(it)
                    }.singleOrError()

    /**
     * Requests reading categories by user number, checks for the same resultCode 100 as the other
     * user-number calls, and parses the reply with parserLotReadingCategory.
     */
    fun GetALotReadingCategoryList(userNo: Int): Single<List<ALotReadingCategory>> =
            Observable.just(userNo)
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqLotReadingCategory().apply {
                            setData("YOUR_APP_ID", it)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage?:"", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        ReadingLifeParser().parserLotReadingCategory(it)
                    }.singleOrError()

    /**
     * Lists the user's note books for one year. The user number and year are passed to setData in
     * that order after the app id.
     */
    fun GetUserNoteBookList(userNo: Int, year : String): Single<List<UserNote>> =
            Observable.just(Pair(userNo, year))
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqGetUserNoteBookList().apply {
                            setData("YOUR_APP_ID", it.first, it.second)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        ReadingLifeParser().parserUserNoteBookList(it)
                    }.singleOrError()

    /**
     * Emits a single UserNoteBook for one ebook rather than a list. The user number and ebookId go
     * to setData in that order.
     */
    fun GetUserNoteBookDetailList(userNo: Int, ebookId : String): Single<UserNoteBook> =
            Observable.just(Pair(userNo, ebookId))
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqGetUserNoteBookDetailList().apply {
                            setData("YOUR_APP_ID", it.first, it.second)
                        }
                        request
                    }
                    .flatMap { API.request(it) }
                    .filter {
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        ReadingLifeParser().parserUserNoteBookDetailList(it)
                    }.singleOrError()

    /**
     * Year and month travel as a Triple after the user number. The flatMap and filter share one
     * line here but behave exactly as in the other methods.
     */
    fun GetUserNoteDateList(userNo: Int, year: String, month: String): Single<List<UserNoteBookDetail>> =
            Observable.just(Triple(userNo, year, month))
                    .observeOn(Schedulers.io())
                    .map {
                        val request = ReqGetUserNoteDateList().apply {
                            setData("YOUR_APP_ID", it.first, it.second, it.third)
                        }
                        request
                    }
                    .flatMap { API.request(it) }.filter {
                        if(it.resultCode != 100) {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        it.resultCode == 100
                    }
                    .map {
                        // parserUserNoteDateList turns the reply into the list of
                        // UserNoteBookDetail that the Single emits.
                        ReadingLifeParser().parserUserNoteDateList(it)
                    }.singleOrError()


}
