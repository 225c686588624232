/*
 * Holds the logged-in user rows read from the login model and offers Rx flows for signing in and
 * out. Both public login overloads build an API request and pass the response to the private login
 * pipeline. That pipeline fails on a rejected response, emitting on idCheck or deviceCheck first,
 * and maps a good one to a User. It then stores the User, compares it with the last user number
 * kept in preferences, and registers push identity, push tags and app installation. Logout deletes
 * the local device on the server before clearing the login model and push identity, and every user
 * model change reloads the data.
 */
package com.quavolio.ebook.fourth.ui.login

import com.fingerpush.android.FingerPushManager
import com.fingerpush.android.NetworkUtility
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin
import com.quavolio.ebook.fourth.api.request.ReqSetVersionUpdate
import com.quavolio.ebook.fourth.api.response.ResAppInstallation
import com.quavolio.ebook.fourth.api.response.ResBaseObject
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.setting.DeviceViewModel
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.PathUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import org.json.JSONObject

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel<User>() {
    /**
     * Emits the whole login response when the e-book login block reports result code -103, just
     * before the login Single fails. PublishSubject does not replay, so a screen must subscribe
     * before calling login to see it.
     */
    var deviceCheck: PublishSubject<ResEbookAppLogin> = PublishSubject.create()
    /**
     * Emits the result code of any response whose success flag is false, right before the login
     * Single errors with that response's message.
     */
    var idCheck: PublishSubject<Int> = PublishSubject.create()

    init {
        // Loads the stored login rows at construction, so loginedUser can answer before any model
        // change arrives.
        resetData(Model.login.all())
    }

    override fun finalize() {
        super.finalize()
        disposeBag.dispose()
    }

    override fun observeType(): List<ModelChange> {
        // Only user changes reach modelChanged; changes to other models leave this view model's
        // data untouched.
        return listOf(ModelChange.user)
    }

    override fun modelChanged(modelChange: ModelChange) {
        // Data is reloaded before the change is announced, so observers that react to dataChanged
        // read the new rows.
        resetData(Model.login.all())
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    /**
     * The local device row is detached from Realm before use. With a device, the Single gives true
     * only when the server deletion succeeds and Model.login.logout() returns true, and only then
     * is push identity removed. Otherwise it gives false.
     */
    fun logout(): Single<Boolean> {
        var user: User?
        var device = Model.deivce.select(DeviceUtil.getDeviceId())?.let { RealmRepo.realm()?.copyFromRealm(it) }
        val single: Single<Boolean> = device?.let {
            user = Model.login.loginedUser()
            DeviceViewModel.deviceDelete(user?.userNo, user?.userId, it).map {
                Model.login.logout().takeIf { it }?.let {
                    pushLogout()
                    it
                } ?: false
            }
        } ?: run {
            // The filter throws on its single element, so without a local device the caller gets
            // an error rather than a false value.
            Observable.just(false)
                    .filter {
                        //특수 케이스용 에러 처리 device가 없으면 logout 참 오값을 못가져가므로
                        throw Exception("local device not exist")
                    }.singleOrError()
        }

        return single
    }

    fun loginedUser(): User? {
        // Returns null both when no data is loaded and when the login table is empty.
        return data?.firstOrNull()
    }

    /**
     * Stores a new auth token on the logged-in user.
     */
    fun updateToken(token: String): Completable = Completable.fromAction { Model.login.updateAuthToken(token) }

    /**
     * Shared by both public login overloads. An exception thrown in any step becomes the Single's
     * error, and singleOrError also fails if the upstream ends without a response.
     */
    private fun login(observable: Observable<ResEbookAppLogin>): Single<Pair<Boolean, Boolean>> {
        return observable
                .filter {
                    if (!it.success) {
                        idCheck.onNext(it.resultCode)
                        throw Exception(it.message)
                    }
                    true
                }
                .filter {
                    // Login passes only when the e-book login block reports success. Otherwise
                    // -103 also triggers deviceCheck, and the error message comes from the result
                    // code, with 0 used when the code is absent.
                    if (it.kepub_Info?.isSuccess!!) {
                    } else {
                        if (it.kepub_Info?.resultCode == -103) {
                            deviceCheck.onNext(it)
                        }
                        throw Exception(Util.getAuthErrorMessage(it.kepub_Info?.resultCode ?: 0))
                    }

                    true
                }.map {
                    // Missing text fields become empty strings, missing ages become 0 and a
                    // missing book club flag becomes "N". The stored User therefore never holds
                    // null for these fields.
                    User().apply {
                        userId = it.user_Id
                        userNo = it.user_No
                        auth_Token = it.auth_Token
                        user_Nm = it.user_Nm ?: ""
                        user_Lvl_Code = it.user_Lvl_Code ?: ""
                        user_Lvl_Nm = it.user_Lvl_Nm ?: ""
                        user_Sex = it.user_Sex ?: ""
                        user_Age = it.user_Age ?: 0
                        user_Age_Group = it.user_Age_Group ?: 0
                        user_Addr_Code = it.user_Addr_Code ?: ""
                        user_Addr_Nm = it.user_Addr_Nm ?: ""
                        last_Ord_Dts = it.ord_Info?.last_Ord_Dts ?: ""
                        goods_Nm = it.bookClub_Info?.goods_Nm ?: ""
                        bookClub_Str_Dts = it.bookClub_Info?.bookClub_Str_Dts ?: ""
                        bookClub_End_Dts = it.bookClub_Info?.bookClub_End_Dts ?: ""
                        use_Yn = it.bookClub_Info?.use_Yn ?: "N"
                    }
                }
                .map {
                    val loginResult = Model.login.loginUser(it)
                    // A failed store is recorded in Crashlytics and ends the flow with
                    // Errors.noLoginUser, so the preference, push and installation steps below run
                    // only for a stored user.
                    if(!loginResult) {
                        FirebaseCrashlytics.getInstance().log("model insert user fail" + " userNo = " + it.userNo + " deviceId = " + DeviceUtil.getDeviceId())
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                        throw Errors.noLoginUser
                    }
                    val lastId: Int = PreferenceManager.getInt("KEY_LAST_LOGIN_USER_NO", -1)
                    // For example, a stored 12 with a new userNo 34 gives true, while a stored 12
                    // with userNo 12 gives false. A first login, where -1 is stored, also gives
                    // false.
                    val changeId = if (lastId != -1 && lastId != it.userNo) {
                        true
                    } else {
                        false
                    }

                    FirebaseCrashlytics.getInstance().setUserId(it.userId)
                    FirebaseCrashlytics.getInstance().setCustomKey("KEY_LOGIN_USER_NO", it.userNo)
                    // Written only after the comparison, so the next login is compared against
                    // this user.
                    PreferenceManager.setInt("KEY_LAST_LOGIN_USER_NO", it.userNo)

                    // Push registration and the installation report start here without being
                    // awaited, so the Pair is emitted regardless of their outcome.
                    pushLogin(it)
                    setAppInstallation(it)

                    // The first value is always true at this point, because a false store result
                    // threw above. The second tells the caller whether a different account signed
                    // in.
                    Pair(loginResult, changeId)
                }.singleOrError()
    }

    /**
     * Token login sends a login request without credentials and authenticates through the header,
     * e.g. token "abc" becomes "Bearer abc".
     */
    fun login(authToken: String): Single<Pair<Boolean, Boolean>> {
        val observable = Observable.just(authToken)
                .map {
                    ReqEbookAppLogin()
                }
                .flatMap {
                    API.request(it, mutableMapOf("Authorization" to "Bearer " + authToken))
                }

        return login(observable)
    }

    /**
     * Credential login puts id and password in the request body and sends no extra headers.
     */
    fun login(id: String, password: String): Single<Pair<Boolean, Boolean>> {
        val observable = Observable.just(Pair(id, password))
                .map {
                    ReqEbookAppLogin(it.first, it.second)
                }
                .flatMap {
                    API.request(it, mutableMapOf())
                }

        return login(observable)
    }

    /**
     * Fire-and-forget, and it does nothing when no user is loaded. The app version preference is
     * written only for resultCode 200. Any other code, and any network error, ends in the empty
     * error handler without a trace.
     */
    fun appVersionUpdate() {
        val user = loginedUser()
        user?.let {
            Observable.just(user.userNo)
                    .observeOn(Schedulers.io())
                    .map {
                        val reqSetVersionUpdate = ReqSetVersionUpdate()
                        reqSetVersionUpdate.userNo = it
                        reqSetVersionUpdate
                    }
                    .flatMap{
                        API.request<ReqSetVersionUpdate, ResBaseObject>(it)
                    }
                    .filter{
                        if (it.resultCode == 200) {

                        } else {
                            throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                        }
                        true
                    }
                    .subscribe({
                        PreferenceManager.setString(Const.KEY_APP_VERSION, "1.0.6")
                    }, {

                    })
        }
    }

    //이전 로그인 사용자의 DB 와 파일 삭제
    fun clearPrevUserInfo() {
        // The table deletions run on the caller's thread, keyed by the last stored user number
        // where a table takes one.
        var lastId: Int = PreferenceManager.getInt("KEY_LAST_LOGIN_USER_NO") ?: -1

        Model.purchase.deleteAll(lastId)
        Model.deivce.removePrevUserDevice(lastId)
        Model.shelf.deleteShelf(null)
        Model.sycnInfo.deleteAll()
        Model.category.deleteAll()
        Model.annotation.deleteAll()
        // File removal is launched on the IO dispatcher in a new scope and is not awaited, so this
        // function returns before the directories are gone.
        CoroutineScope(Dispatchers.IO).launch {
            var path = File(PathUtil.getBookBasePath())
            if (path.exists()) {
                path.deleteRecursively()
            }
            path = File(PathUtil.getConfigBasePath())
            if (path.exists()) {
                path.deleteRecursively()
            }
            // The removable card path is cleared only when PathUtil returns one.
            PathUtil.getRemovalSdcardBookPath()?.let {
                path = File(it)
                if (path.exists()) {
                    path.deleteRecursively()
                }
            }
        }
    }

    fun pushLogin(user:User) {
        // Nothing happens if the push manager instance is null.
        FingerPushManager.getInstance(BravoApp.getInstance())?.let {
            it.setIdentity(user.userId, object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                    Log.i("setIdentity onComplete code = $code message = $message")
                    // The init flag is set only when identity registration completes; an error is
                    // just logged.
                    PreferenceManager.setBoolean("KEY_FINGER_PUSH_INIT", true)
                }

                override fun onError(code: String?, message: String?) {
                    Log.i("setIdentity onError code = $code message = $message")
                }
            })

            // Tags are the address name, age group, level name and sex joined by commas, e.g.
            // "A,30,B,M".
            it.setTag(user.user_Addr_Nm + "," + user.user_Age_Group + "," + user.user_Lvl_Nm + "," + user.user_Sex, object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                    Log.i("setTag onComplete code = $code message = $message")
                }

                override fun onError(code: String?, message: String?) {
                    Log.i("setTag onError code = $code message = $message")
                }
            })
        }
    }

    fun pushLogout() {
        // Identity and tag removal are both started at once without waiting for each other. Their
        // results are only logged, so logout does not depend on them.
        FingerPushManager.getInstance(BravoApp.getInstance())?.let {
            it.removeIdentity(object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                    Log.i("removeIdentity onComplete code = $code message = $message")
                }

                override fun onError(code: String?, message: String?) {
                    Log.i("removeIdentity onError code = $code message = $message")
                }
            })

            it.removeAllTag(object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                    Log.i("removeAllTag onComplete code = $code message = $message")
                }

                override fun onError(code: String?, message: String?) {
                    Log.i("removeAllTag onError code = $code message = $message")
                }
            })
        }
    }

    fun setAppInstallation(user: User) {
        // Sends a GET request with the user number in the query string. The parsed response and
        // any error are both ignored.
        API.requestXmlObject(APIRequestFactory.defaultRequest("https://api.ebookstore.example/MobileAPI3/Member.svc/SetAppInstallation", "?memno=${user.userNo}&apppid=YOUR_APP_PID&appver=1.0.6", APIRequest.Method.get, null, null),
                ResAppInstallation::class.java)
            .subscribe({

            }, {

            })
    }
}
