/*
 * Wraps server calls for device registration, coupons, app version, one-time authentication,
 * device management, purchase hiding, DRM licenses and typo reports in RxJava streams. Nearly
 * every method follows one path: wrap the inputs in Observable.just, switch to the io scheduler,
 * build a request object, send it with API.request, throw an Errors value inside filter for any
 * unexpected result code, then map to a result and narrow to a Single with singleOrError. The
 * accepted result code differs by endpoint (100, 200 or 300). Writes to the local Model stores
 * come after the code check, so they run only once the server has accepted the request.
 */
package com.quavolio.ebook.fourth.viewModel

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.network.OneTimeAuthStatusProcessing
import com.quavolio.ebook.fourth.api.parser.LiceseCheckParser
import com.quavolio.ebook.fourth.api.parser.LoginParser
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthNumber
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthStatus
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct
import com.quavolio.ebook.fourth.api.request.ReqSetVersionUpdate
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceDelete
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceUpdate
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.request.RequestCremaCouponRegist
import com.quavolio.ebook.fourth.api.response.License
import com.quavolio.ebook.fourth.db.Model
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Has no fields of its own. Each method builds a new stream, and nothing is sent until the caller
 * subscribes.
 */
class MockViewModel {


    /**
     * Bundles the six typo-report values into one item so a single stream element can reach
     * RequestBuilder.sendTypingErrorRequest.
     */
    data class TypeError(
        val bookPK: String,
        val word: String,
        val contents: String,
        val description: String,
        val chapter: Int,
        val percent: Int
    )


    //기기 등록 여부 확인
    fun deviceCheck(): Single<Boolean> {
        //user 데이터가 없으면 error return
        val user = Model.login.loginedUser()
            ?: return Observable.just(false)
                .filter { throw Errors.noLoginUser }
                .singleOrError()

        /**
         * Reached only when a user is logged in. Without one, the earlier branch emits false into
         * a filter that throws, so the Single fails with Errors.noLoginUser on subscribe and no
         * request is sent.
         */
        return Observable.just(user)
            .observeOn(Schedulers.io())
            .map {
                //api 공통 응답정보 부분 set
                ReqUserDeviceCheck().apply {
                    // The device check is keyed by the logged-in user's storeId, userId and
                    // userNo.
                    setData(it.storeId, it.userId, it.userNo)
                }
            }
            //api request
            .flatMap { API.request(it) }
            .filter {
                //100 이외의 결과 코드는 에러로 처리
                when (it.resultCode) {
                    // Only code 100 moves on to LoginParser and Model.deivce.renew. Every other
                    // code, including -103 and -104, fails the stream with Errors.responseMessage,
                    // which carries the server message (empty when null) and the code.
                    100 -> true
                    -103 -> throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                    -104 -> throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                    else -> {
                        throw Errors.responseMessage(
                            it.resultMessage ?: "",
                            it.resultCode
                        )
                    }
                }
            }
            .map { LoginParser().parseDeviceCheck(it) }
            //device info 를 디비에 업데이트함.
            .map { Model.deivce.renew(it) }
            .singleOrError()
    }

    /**
     * Returns an Observable rather than a Single. It emits whether the server's last order value
     * compares greater than the last order date stored locally for this user.
     */
    fun getLastBookOrderNo(userNo:Int): Observable<Boolean>
    {
        // The query string is built by concatenation. For example, userNo 42 gives "?memberNo=42"
        // appended to the Order.svc path, sent as a GET.
        val request = APIRequestFactory.defaultRequest("https://api.bookstore.example/MobileAPI3/Order.svc/GetLasteBookOrderNo",
            "?memberNo=" + userNo,
            APIRequest.Method.get,
            null, null )

        // This method has no observeOn, so it does not switch to the io scheduler itself. Any HTTP
        // status other than 200 fails with Errors.responseFailWithUnknownProblem before the
        // comparison runs.
        return API.request(request)
            .filter {if(it.first.statusCode != 200) throw Errors.responseFailWithUnknownProblem; true }
            .map { it.second.compareTo(Model.purchase.getLastOrderDate(userNo)) > 0 }
    }


    /**
     * Both inputs travel as a Pair, so the request is built on the io thread after observeOn.
     */
    fun couponRegister(userNo: Int, couponNo: String): Single<Boolean> {
        return Observable.just(Pair(userNo, couponNo))
            .observeOn(Schedulers.io())
            .map {
                //크레마 앱 전용 정북정보 API 파라미터 set
                RequestCremaCouponRegist().apply {
                    this.userNo = it.first
                    this.couponNo = it.second
                }
            }
            //api request
            .flatMap { API.request(it) }
            .filter {
                // 100 이외의 결과 코드는 에러로 처리
                if (it.resultCode != 100)
                    // Any code other than 100 becomes an error carrying the server message and
                    // code.
                    throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )

                // Letting the response through only to map it to true means callers learn success
                // or failure and nothing else.
                true
            }
            .map {true}
            .singleOrError()
    }

    //앱 version update
    fun appVersionUpdate(userNo: Int): Single<Boolean> {
        // This endpoint counts 200 as success, not 100.
        return Observable.just(userNo)
            .observeOn(Schedulers.io())
            .map { ReqSetVersionUpdate().apply { this.userNo = it } }
            //api request
            .flatMap { API.request(it) }
            .filter {
                // 200 이외의 결과 코드는 에러로 처리
                if (it.resultCode != 200)
                    throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                true
            }
            .map {true }

            .singleOrError()
    }

    //일회용 인증번호 요청
    fun reqAccountAuthentication(userNo:Int): Single<Int> {
        // The request reads the outer userNo parameter, which holds the same value as the emitted
        // item. On success the stream emits the server's authNo, which is the value
        // selectAccountAuthentication expects.
        return Observable.just(userNo)
            .observeOn(Schedulers.io())
            .map { ReqGetOneTimeAuthNumber().apply { this.userNo = userNo } }
            //api request
            .flatMap { API.request(it) }
            .filter {
                //100 이외의 결과 코드는 에러로 처리
                when (it.resultCode) {
                    // For -100 the server message is replaced with a fixed message. All other
                    // non-100 codes pass the server message through, or an empty string when it is
                    // null.
                    100 -> true
                    -100 -> throw Errors.responseMessage(
                        "인증번호 요청에 실패하였습니다.",
                        it.resultCode
                    )
                    -103 -> throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                    -104 -> throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                    else -> throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                }
            }
            .map { it.authNo }
            .singleOrError()
    }

    //일회용 인증번호 체크
    fun selectAccountAuthentication(authNo: Int): Single<Boolean> {
        // Polls the status of the one-time auth number until the server reports success or a final
        // failure.
        return Observable.just(authNo)
            .observeOn(Schedulers.io())
            .map { ReqGetOneTimeAuthStatus().apply { this.authNo = authNo } }
            //api request
            .flatMap { API.request(it) }
            .filter {
                //100: 성공, -105: 조회중, 그 외는 에러로 처리
                when (it.resultCode) {
                    // -105 means the check is still in progress. It throws
                    // Errors.oneTimeAuthStatusProcessing so that retryWhen below can tell it apart
                    // from real failures.
                    100 -> true
                    -100 -> throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                    -105 -> throw Errors.oneTimeAuthStatusProcessing
                    -106 -> throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                    else -> throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                }
            }
            //실패이면서 "조회중" 일때 3초 후에 재시작
            .retryWhen {
                // When an OneTimeAuthStatusProcessing error arrives, a 3-second timer fires and
                // the whole chain is resubscribed, which sends a fresh request. Any other error is
                // rethrown and ends the stream. This chain sets no retry limit, so polling
                // continues as long as -105 keeps coming back, or until the caller disposes.
                it.flatMap { e ->
                    when (e) {
                        is OneTimeAuthStatusProcessing ->
                            Observable.timer(3, TimeUnit.SECONDS)
                        else -> throw e
                    }
                }
            }
            //return true
            .map { true }
            .singleOrError()
    }

    //기기 삭제
    fun deviceDelete(userNo: Int): Single<Boolean>{
        // Deleting a device counts 300 as success.
        return Observable.just(userNo)
            .observeOn(Schedulers.io())
            .map{ ReqUserDeviceDelete().apply{this.userNo = userNo} }
            //api request
            .flatMap { API.request(it) }
            .filter{
                // 300 이외의 결과 코드는 에러로 처리
                if ( it.resultCode != 300 )
                    throw Errors.responseMessage (
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                true

            }
            .map {true }
            .singleOrError()
    }





    //디바이스명 변경
    fun deviceNameUpdate( userNo: Int, deviceName: String): Single<Boolean>{
        // The request carries the new name in deviceInfo.deviceName.
        return Observable.just(Pair(userNo, deviceName))
            .observeOn(Schedulers.io())
            .map{ ReqUserDeviceUpdate().apply { this.userNo = it.first; deviceInfo.deviceName = it.second } }
            //api request
            .flatMap { API.request(it) }
            .filter {
                //200 이외의 결과 코드는 에러로 처리
                if ( it.resultCode != 200 )
                    throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                true

            }
            .map {
                // The local device name changes only after the server returns 200, using the
                // method's own arguments.
                Model.deivce.updateDeviceName( userNo ,  deviceName )
                true
            }
            .singleOrError()
    }




    // 구매 내역 숨기기
    fun hiddenPurchase(userNo:Int, purchaseListSeq:Int ): Single<Boolean>{
        // The purchase row is identified by purchaseListSeq on the request's ebook field.
        return Observable.just(Pair(userNo, purchaseListSeq))
            .observeOn(Schedulers.io())
            .map {
                //api 공통 응당정보 부분과 Ebook 정보 부분 set.
                ReqHiddenProduct().apply {
                    this.userNo = it.first
                    this.ebook.purchaseListSeq = it.second
                }
            }
            //api request
            .flatMap { API.request(it) }
            .filter {
                // 100 이외의 결과 코드는 에러로 처리
                if ( it.resultCode != 100 ) throw Errors.responseMessage(
                    it.resultMessage ?: "",
                    it.resultCode
                )
                true
            }
            //구매 목록 디비에서 삭제.
            .map {
                // The local delete uses userNo from the response together with the purchaseListSeq
                // parameter. If Model.purchase.remove returns false, the Single fails with
                // Errors.DBPurchaseRemoveError even though the server has already hidden the
                // purchase.
                if(!Model.purchase.remove(it.userNo, purchaseListSeq))
                    throw Errors.DBPurchaseRemoveError
                 true
            }
            .singleOrError()
    }


    // drm 라이센스 요청
    fun licenseCheck(pk: String): Single<License> {
        // Builds the license request from the book key, and turns a response with code 100 into a
        // License through LiceseCheckParser.
        return Observable.just(pk)
            .observeOn(Schedulers.io())
            .map { RequestBuilder.licenseCheck(it) }
            //api request
            .flatMap { API.request(it) }
            .filter {
                //100 이외의 결과 코드는 에러로 처리
                if (it.resultCode != 100)
                    throw Errors.responseMessage(
                        it.resultMessage ?: "",
                        it.resultCode
                    )
                true
            }
            .map { LiceseCheckParser.parse(it) }
            .singleOrError()
    }

    //타이핑 오류 신고하기
    fun sendTypingErrorSync(bookPK: String, word: String, contents: String, description: String, chapter: Int, percent: Int) : Single<Boolean> {
        // There is no result-code check here, so any response the request delivers becomes true.
        // Only errors raised by API.request fail the Single.
        return Observable.just(TypeError(bookPK, word, contents, description, chapter, percent))
            .observeOn(Schedulers.io())
            .map { RequestBuilder.sendTypingErrorRequest(it) }
            .flatMap { API.request(it) }
            .map { true }
            .singleOrError()
    }

}
