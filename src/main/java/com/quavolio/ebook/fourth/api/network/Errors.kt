/*
 * Keeps one shared exception per failure kind, plus two helpers that wrap a server message in a
 * new exception. All vals are built together when Errors is first accessed, so each named error is
 * one reused object.
 */
package com.quavolio.ebook.fourth.api.network

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R

object Errors {
    val error = Exception("")
    val invalidUrl = Exception("[network] InvalidUrl Url")
    val responseFailWithUnknownProblem =
        Exception("[Network] Response is fail with unknown problem")
    val jsonSerializationError = Exception("[Network] Json serialization error")
    val responseDataIsNull = Exception("[Network] Response data is null")
    val noLoginUser = Exception("[login] no login user")
    val DBRefreshError = Exception("[db] db refresh error")
    val DBPurchaseRenewError = Exception("[db] purchase db renew fail")
    val DBPurchaseInsertError = Exception("[db] purchase db insert fail")
    val DBPurchaseRemoveError = Exception("purchase db remove fail")
    val purchaseSyncResponseUserNoIsNull = Exception("[purchase sync] userNo is null")
    val retrofitNotImplementedObject = Exception("[Network] RetrofitNotImplementedObject")
    /**
     * This is a subclass instead of a plain Exception, so this case can also be matched by type.
     */
    val oneTimeAuthStatusProcessing =
        OneTimeAuthStatusProcessing()
    val DBUpdateDeviceNameError = Exception("device db update device name fail")
    val noPurchsePkError = Exception("pk is not available")
    val responseNoLastReadInfo = Exception("response has no last read info")
    val authNumberExpire = Exception("종료된 인증코드 입니다.")
    val authNumberTimeOut = Exception("인증번호가 만료되었습니다.")
    /**
     * Builds a new exception on each call: message "denied" with code 403 gives "(403) denied".
     */
    fun responseMessage(message: String, code: Int) = Exception("($code) ${message}")
    fun responseMessage(message: String, result: Boolean) = Exception("($result) ${message}")

    /**
     * Read from app resources while the object initializes, so BravoApp.instance must exist before
     * Errors is first used.
     */
    val deviceOverFlow =
        Exception(
            BravoApp.instance.getString(R.string.error_Device_Authentication_OverFlow)
        )
}
