/*
 * Requests a one-time authentication number and later checks its status, each as a Single whose
 * network call runs on the io scheduler. Both methods build a request, pass it to API.request, and
 * throw for any result code other than 100, which fails the Single. The status check polls while
 * the server reports processing.
 */
package com.quavolio.ebook.fourth.ui.setting

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.network.OneTimeAuthStatusProcessing
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthNumber
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthStatus
import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AuthNumberViewModel() {

    /**
     * Emits the authNo of a 100 response; -100 fails with a fixed message, and other codes fail
     * with the server's message or an empty string.
     */
    fun reqAccountAuthentication(userNo: Int): Single<Int> =
        Observable.just(userNo)
            .observeOn(Schedulers.io())
            .map {
                ReqGetOneTimeAuthNumber().apply {
                    this.userNo = userNo
                }
            }
            .flatMap { API.request(it) }
            .filter { response: ResGetOneTimeAuthNumber ->
                when (response.resultCode) {
                    100 -> true
                    -100 -> throw Errors.responseMessage("인증번호 요청에 실패하였습니다.", response.resultCode)
                    -103 -> throw Errors.responseMessage(response.resultMessage ?: "", response.resultCode)
                    -104 -> throw Errors.responseMessage(response.resultMessage ?: "", response.resultCode)
                    else -> throw Errors.responseMessage(response.resultMessage ?: "", response.resultCode)
                }
            }
            .map { it.authNo }
            .singleOrError()

    /**
     * Resolves to true only after a 100 result; -100, -106 and any other non-100 code fail the
     * Single with the matching error.
     */
    fun selectAccountAuthentication(authNo: Int): Single<Boolean> =
        Observable.just(authNo)
            .observeOn(Schedulers.io())
            .map {
                ReqGetOneTimeAuthStatus().apply {
                    this.authNo = authNo
                }
            }
            .flatMap { API.request(it) }
            .filter { response: ResGetOneTimeAuthNumber ->
                when (response.resultCode) {
                    100 -> true
                    -100 -> throw Errors.authNumberExpire
                    -105 -> throw Errors.oneTimeAuthStatusProcessing
                    -106 -> throw Errors.authNumberTimeOut
                    else -> throw Errors.responseMessage(response.resultMessage ?: "", response.resultCode)}
            }
            .retryWhen { it
                .flatMap { error ->
                    when (error) {
                        is OneTimeAuthStatusProcessing -> {
                            // Each -105 waits three seconds, then retryWhen resubscribes to the
                            // whole chain and sends the same request again, with no retry limit.
                            Observable.timer(3, TimeUnit.SECONDS)
                        }
                        else -> {
                            // Any other error thrown here ends the retry stream and fails the
                            // Single with that error.
                            throw error
                        }
                    }
                }
            }
            .map { true }
            .singleOrError()
    /** NOTE.
     * -105(인증처리중) 수신 시 3초 후 다시 조회.
     * */

}
