/*
 * Holds the device list for the settings screen and runs the server calls that check, rename and
 * delete a user's registered devices. The data is reloaded from the local device store when the
 * model is created and again on every device model change, after which observers are told through
 * dataChange. Each server call builds its request on the io scheduler and sends it with
 * API.request. It lets through only one expected result code, parses the response with LoginParser
 * and hands the parsed result to Model.deivce.renew, whose Boolean becomes the Single's value.
 * When no user is logged in, the call instead returns a Single that fails with Errors.noLoginUser.
 */
package com.quavolio.ebook.fourth.ui.setting

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.parser.LoginParser
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceDelete
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceUpdate
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Device
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class DeviceViewModel : ViewModel<Device>() {

    init {
        refresh()
    }

    override fun observeType(): List<ModelChange> {
        return listOf(
                ModelChange.device
        )
    }

    override fun modelChanged(modelChange: ModelChange) {
        // Reload first so that observers reading data after the dataChanged signal see the new
        // list.
        refresh()
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    private fun refresh() {
        val user = Model.login.loginedUser()

        // With no logged-in user, every stored device is shown; with a user whose current device
        // id is not stored, the data is left unchanged.
        if(user == null) {
            resetData(Model.deivce.all())

        } else {
            val currentDevice = Model.deivce.select(DeviceUtil.getDeviceId())

            if(currentDevice != null) {
                resetData(Model.deivce.all(user.userNo, currentDevice))
            }
        }
    }

    /**
     * Checks the user's devices with the server and renews the stored device list.
     */
    fun deviceCheck(user: User?) : Single<Boolean> {
        return if(user == null) {
            // Records the model's user number and device id, since the caller passed null even
            // though a login may exist.
            FirebaseCrashlytics.getInstance().log("device check but user null db userNo = "+Model.login.loginedUser()?.userNo+" deviceId = "+ DeviceUtil.getDeviceId())
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
            // The filter always throws, so the Single fails with Errors.noLoginUser rather than
            // emitting false.
            Observable.just(false)
                    .filter { throw Errors.noLoginUser }
                    .singleOrError()
        } else {
            deviceCheck(user.storeId, user.userId, user.userNo)
        }
    }

    private fun deviceCheck(storeId: String, userId: String, userNo: Int) : Single<Boolean> {
        // After observeOn, building the request, the network call, parsing and renew all run on
        // the io scheduler.
        return Observable.just(Unit)
                .observeOn(Schedulers.io())
                .map { ReqUserDeviceCheck().apply {
                    setData(storeId, userId, userNo)
                }}
                .flatMap { API.request(it) }
                .filter {
                    it.resultMessage

                    // Code 100 passes; -104 logs the user out locally before failing; any other
                    // code fails with the message from Util.getAuthErrorMessage.
                    when(it.resultCode) {
                        100 -> true
                        -104 -> { Model.login.logout()
                            throw Exception(Util.getAuthErrorMessage(it.resultCode))
                        }
                        else -> throw Exception(Util.getAuthErrorMessage(it.resultCode))
                    }
                }
                .map { LoginParser().parseDeviceCheck(it) }
                .map { Model.deivce.renew(it) }
                .singleOrError()
    }

    fun deviceNameUpdate(device: Device) : Single<Boolean> {
        // Without a logged-in user, this reports to Crashlytics and returns early with a failing
        // Single.
        val user = Model.login.loginedUser() ?: run {
            FirebaseCrashlytics.getInstance().log("deviceNameUpdate  user null model user = "+Model.login.loginedUser()?.userNo+" deviceId = "+ DeviceUtil.getDeviceId())
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
            return Observable.just(false)
                    .filter { throw Errors.noLoginUser }
                    .singleOrError()
        }

        return Observable.just(device)
                .observeOn(Schedulers.io())
                .map { ReqUserDeviceUpdate().apply {
                    setData(user, device)
                }}
                .flatMap { API.request(it) }
                .filter {
                    when(it.resultCode) {
                        // Only 200 counts as success; otherwise it fails with the server message,
                        // or an empty one if it is null.
                        200 -> true
                        else -> throw Errors.responseMessage(it.resultMessage.orEmpty(), it.resultCode)
                    }
                }
                .map { LoginParser().parseDeviceCheck(it) }
                .map { Model.deivce.renew(it) }
                .singleOrError()
    }

    fun logout() {
        Model.login.logout()
    }

    companion object {
        /**
         * Declared in the companion so it can be called without an instance; it fails with
         * noLoginUser if either userNo or userId is null.
         */
        fun deviceDelete(userNo: Int?, userId: String?, device: Device) : Single<Boolean> {
            return if(userNo == null || userId == null) {
                Observable.just(false)
                        .filter { throw Errors.noLoginUser }
                        .singleOrError()
            } else {
                Observable.just(device)
                        .observeOn(Schedulers.io())
                        .map { ReqUserDeviceDelete().apply {
                            this.userNo = userNo
                            this.userId = userId
                            // Copies the device's id, type and name into the request's deviceInfo.
                            deviceInfo.deviceId = device.deviceId
                            deviceInfo.deviceType = device.deviceType
                            deviceInfo.deviceName = device.deviceName
                        }}
                        .flatMap { API.request(it) }
                        .filter {
                            when(it.resultCode) {
                                // Only 300 counts as success for a delete.
                                300 -> true
                                else -> throw Errors.responseMessage(it.resultMessage.orEmpty(), it.resultCode)
                            }
                        }
                        .map { LoginParser().parseDeviceCheck(it) }
                        .map { Model.deivce.renew(it) }
                        .singleOrError()
            }

        }
    }
}
