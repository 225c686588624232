/*
 * Registers coupons for a user through three RxJava pipelines that share one pattern: wrap the
 * arguments in a one-item Observable, move to the io scheduler, build a request object, pass it to
 * API.request, and map the response to true or an error. Nothing runs until a caller subscribes to
 * the returned Single.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Build
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.request.ReqBookClubCouponInsert
import com.quavolio.ebook.fourth.api.request.ReqDeviceBookClubCouponInsert
import com.quavolio.ebook.fourth.api.request.RequestCremaCouponRegist
import com.quavolio.ebook.fourth.util.Util
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CouponViewModel {
    var disposeBag = CompositeDisposable()

    /**
     * Only a resultCode of 100 counts as success. For example, a code of 200 throws with the
     * server's message, or an empty string when that message is null.
     */
    fun couponRegister(userNo: Int, couponNo: String): Single<Boolean> {
        return Observable.just(Pair(userNo, couponNo))
                .observeOn(Schedulers.io())
                .map {
                    val request = RequestCremaCouponRegist()
                    request.userNo = it.first
                    request.couponNo = it.second
                    return@map request
                }
                .flatMap { API.request(it) }
                .filter {
                    if (it.resultCode == 100) {
                        true
                    } else {
                        // The exception thrown inside filter becomes the Single's error, and
                        // filter never returns false, so singleOrError does not fail with an empty
                        // stream.
                        throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                    }
                }
                .map { true }
                .singleOrError()
    }

    fun bookClubCouponRegister(userNo: Int, couponNo: String): Single<Boolean> {
        return Observable.just(Pair(userNo, couponNo))
                .observeOn(Schedulers.io())
                .map {
                    // The member number goes out as a string, and the device serial falls back to
                    // an empty string when it is null.
                    val req = ReqBookClubCouponInsert()
                    req.memNo = it.first.toString()
                    req.coupPubNo = it.second
                    req.deviceNo = Util.getDeviceSerialNumber() ?: ""
                    req.deviceNm = Build.MODEL
                    return@map req
                }
                .flatMap {
                    API.request("https://api.ebookstore.example/digital/Coupon/BookClubCoupInsert", mutableMapOf(), it)
                }
                .map {
                    // The result string passes only when it reads "true", ignoring case; null or
                    // any other text throws, and the message includes resultMsg.
                    if(it.result?.toBoolean() != true)
                        throw Exception("쿠폰 등록에 실패 했습니다. : ${it.resultMsg}")
                    true
                }
                .singleOrError()
    }

    fun deviceBookClubCoupInsert(userNo: Int, coupNo: Int): Single<Boolean> {
        return Observable.just(Pair(userNo, coupNo))
                .observeOn(Schedulers.io())
                .map {
                    // The ids go to the request as plain ints, unlike the string fields in
                    // bookClubCouponRegister.
                    return@map ReqDeviceBookClubCouponInsert(it.first, it.second)
                }
                .flatMap { API.request("https://api.ebookstore.example/digital/Coupon/DeviceBookClubCoupInsert", mutableMapOf(), it) }
                .map {
                    // If resultMsg is null, toString() makes the error message the text "null".
                    return@map if(it.result?.toBoolean() == true) true
                    else throw Exception(it.resultMsg.toString())
                }
                .singleOrError()
    }
}
