/*
 * Backs a review screen for one purchased ebook: the purchase is loaded by pk when the model is
 * built, and the logged-in user's number and token are read in init. Each public method returns a
 * Single for one server call. The request object is built when the method is called, then the call
 * runs on the io scheduler with a Bearer header taken from authToken. Most calls throw the
 * response message as an error when success is false. Several responses write back into shared
 * fields such as goodsNo, totSize, categoryList and awordWriteYn, and later requests read those
 * fields, so their values depend on which call finished last.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import androidx.lifecycle.ViewModel

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.ReviewOrder
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyReview
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFinishInfo
import com.quavolio.ebook.fourth.api.request.ReqGetMyReviewList
import com.quavolio.ebook.fourth.api.request.ReqGetUserBlogInfo
import com.quavolio.ebook.fourth.api.request.ReqInsertMyReview
import com.quavolio.ebook.fourth.api.request.ReqReviewLike
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.ResEbookKepubGoodsNo
import com.quavolio.ebook.fourth.api.response.ResGetEbookFinishInfo
import com.quavolio.ebook.fourth.api.response.ResGetMyReviewList
import com.quavolio.ebook.fourth.api.response.ResGetUserBlogInfo
import com.quavolio.ebook.fourth.api.response.ResInsertMyReview
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class ReviewViewModel(pk: String, goodsNo: Int = 0) : ViewModel() {
    var pk: String = ""
    var goodsNo: Int = 0
    val disposeBag = CompositeDisposable()
    /**
     * This initializer runs before init and uses the constructor's pk. If no purchase row exists
     * for that pk, a bare Exception is thrown and the model cannot be created.
     */
    var purchase: Purchase = Model.purchase.select(pk) ?: throw Exception()
    var userNo: Int

    var authToken: String = ""
    var pageNo: Int = 1
    var pageSize: Int = 20
    var totSize: Int = 0
    var order: ReviewOrder = ReviewOrder.DATE
    var categoryList: List<ResGetUserBlogInfo.BlogCategory>? = null
    var blogCateCd: String = "0"
    var awordWriteYn = "N"
    var downloadingSeriesPk: String = ""
    val categorySubject: PublishSubject<Pair<String, String>> = PublishSubject.create()
    var starRate = 0
    var authTokenSubject: PublishSubject<Boolean> = PublishSubject.create()

    init {
        this.pk = pk
        this.goodsNo = goodsNo
        val tempLogin = Model.login.loginedUser()
        // With no logged-in user, userNo becomes 0 and authToken becomes an empty string.
        userNo = tempLogin?.userNo ?: 0
        authToken = tempLogin?.auth_Token ?: ""

        // Only pairs whose first value is true replace authToken and emit true on
        // authTokenSubject. Errors are ignored.
        RequestBuilder.checkAuthToken()
            .filter { it.first }
            .subscribe({
                authToken = it.second
                authTokenSubject.onNext(true)
            }, {}).disposeBy(disposeBag)

        // The goodsNo passed to the constructor is replaced on the main thread once GOODS_NO
        // arrives. A null GOODS_NO sets it to 0.
        API.request(RequestBuilder.getGoodsNo(purchase.ebookCode, purchase.saleType), ResEbookKepubGoodsNo::class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                this.goodsNo = it.GOODS_NO?.toInt() ?: 0
            }, {}).disposeBy(disposeBag)
    }

    override fun onCleared() {
        super.onCleared()
        // This disposes only the two subscriptions made in init. Singles returned by the methods
        // below are not added to disposeBag, so their subscribers own them.
        disposeBag.clear()
    }

    /**
     * Rental purchases send "11" and every other sale type sends "02".
     */
    private fun getSaleType() = if (purchase.saleType == Const.SALE_TYPE_RENT) "11" else "02"
    private fun getIsSetYn() = if (purchase.productType == 1) "Y" else "N"

    /**
     * For set products (productType 1), productCode is sent with isSetYn "Y". Otherwise ebookCode
     * is sent with "N".
     */
    private fun getCode() = if (purchase.productType == 1) purchase.productCode else purchase.ebookCode

    /**
     * The page comes from the pageNo argument, not the field. Sort order and page size come from
     * the current fields. On the io thread, each response overwrites totSize and goodsNo.
     */
    fun getReviewList(pageNo: Int): Single<ResGetMyReviewList> = Observable.just(ReqGetMyReviewList().apply { setData(getCode(), getIsSetYn(), getSaleType(), order.type, pageNo, this@ReviewViewModel.pageSize) })
        .observeOn(Schedulers.io())
        .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
        .map {
            totSize = it.totCnt
            goodsNo = it.goodsNo
            it
        }
        .singleOrError()

    fun deleteMyReview(seqNo: Int): Single<Boolean> = Observable.just(ReqDeleteMyReview().apply { setData(seqNo, this@ReviewViewModel.goodsNo) })
        .observeOn(Schedulers.io())
        .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
        .filter {
            // Throwing inside filter turns a failed response into an error for the subscriber. As
            // a result, filter never drops an item, and singleOrError receives exactly one item on
            // success.
            if (!it.success) {
                throw Errors.responseMessage(it.message, it.success)
            }
            it.success
        }
        .map { true }
        .singleOrError()

    fun likeReview(seqNo: Int): Single<Boolean> = Observable.just(ReqReviewLike().apply { setData(seqNo, this@ReviewViewModel.goodsNo) })
        .observeOn(Schedulers.io())
        .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
        .filter {
            // The like request uses whatever goodsNo holds at call time, so its value depends on
            // which request updated it last.
            if (!it.success) {
                throw Errors.responseMessage(it.message, it.success)
            }
            it.success
        }
        .map { true }
        .singleOrError()

    fun getUserBlogInfo(): Single<ResGetUserBlogInfo> = Observable.just(ReqGetUserBlogInfo())
        .observeOn(Schedulers.io())
        .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
        .filter {
            if (!it.success) {
                throw Errors.responseMessage(it.message, it.success)
            }
            it.success
        }
        .map {
            // The blog categories are kept for later category selection. The stored list may be
            // null.
            categoryList = it.blogCateList as List<ResGetUserBlogInfo.BlogCategory>?
            it
        }
        .singleOrError()

    /**
     * The arguments are evaluated when the method is called. blogCateCd.toInt() therefore runs
     * before the Single exists, and a non-numeric code throws to the caller directly. starRate
     * must be set beforehand because its default is 0.
     */
    fun saveReview(comment: String, saveBlog: Boolean): Single<ResInsertMyReview> = Observable.just(ReqInsertMyReview().apply { setData(this@ReviewViewModel.goodsNo, this@ReviewViewModel.starRate, comment, if(saveBlog) "Y" else "N", blogCateCd.toInt()) })
        .observeOn(Schedulers.io())
        .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
        .filter {
            if (!it.success) {
                throw Errors.responseMessage(it.message, it.success)
            }
            it.success
        }
        .singleOrError()

    fun getEbookFinishInfo(): Single<ResGetEbookFinishInfo> = Observable.just(ReqGetEbookFinishInfo().apply { setData(getCode(), getIsSetYn(), getSaleType(), purchase.seriesCode) })
        .observeOn(Schedulers.io())
        .flatMap { API.request(it, mutableMapOf("Authorization" to "Bearer $authToken")) }
        .filter {
            if (!it.success) {
                throw Errors.responseMessage(it.message, it.success)
            }
            it.success
        }
        .map {
            // These values replace goodsNo and awordWriteYn, which later delete, like and save
            // requests read.
            goodsNo = it.goodsNo
            awordWriteYn = it.awordWriteYn
            it
        }
        .singleOrError()
}
