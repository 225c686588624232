/*
 * Pulls book club purchase data from the server through RxJava chains and writes the parsed
 * results into Realm through Model. sync() builds a flat-rate list request for the logged-in user,
 * with either an empty date for a full sync or the stored last sync date. It accepts only result
 * code 100 and parses the response into a list whose index 1 holds purchases and index 2
 * categories. The server's sync date is saved only when the purchase renew reports completion.
 * getBookClubData and getPurchaseSelect follow the same accept, parse and renew path for one ebook
 * code, syncBookclubUser refreshes the user's book club info, and each of these three emits false
 * when nobody is logged in.
 */
package com.quavolio.ebook.fourth.ui.purchase.all

import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.parser.PurchaseParser
import com.quavolio.ebook.fourth.api.request.ReqEbookBookClubUserInfo
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFlatRateList
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseSelect
import com.quavolio.ebook.fourth.api.request.ReqGetUserFlatRateList
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.util.DeviceUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import java.util.HashMap
import java.util.LinkedHashMap

class BookClubViewModel : ViewModel() {

    var disposeBag = CompositeDisposable()

    /**
     * Written only as a side effect inside sync() and stays -1 until a sync finds a logged-in
     * user; the other request methods read the user into their own local values instead.
     */
    var userNo = -1

    fun sync(isFullSync: Boolean): Single<Boolean> {
        // The map steps below run only on subscription, so the preference read and the login check
        // happen when the returned Single is subscribed, not when sync() is called.
        return Observable.just(isFullSync)
                .map { fullSync ->
                    if (fullSync) {
                        return@map ""
                    } else {
                        // Falls back to an empty date when no sync has been stored yet, so the
                        // first incremental sync sends the same date as a full sync.
                        val lastSyncDate = PreferenceManager.getString("KEY_BOOK_CLUB_LAST_SYNC_DATE", "")
                        return@map lastSyncDate
                    }
                }
                .map { syncDate ->
                    val user = Model.login.loginedUser()

                    user?.let {
                        userNo = user.userNo
                    } ?: run {
                        FirebaseCrashlytics.getInstance().log("bookclub sync but user null deviceId = ${DeviceUtil.getDeviceId()}")
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                        // Throwing inside map ends the chain with this error, which singleOrError
                        // passes on to the subscriber.
                        throw Errors.noLoginUser
                    }

                    return@map Pair(userNo, syncDate)
                }
                .map { info ->
                    val req = ReqGetUserFlatRateList()
                    // info.first is the user number and info.second is the sync date chosen above.
                    req.setData("keph_yes24", info.first, info.second, "3")

                    return@map req
                }
                .flatMap { req ->
                    API.request(req)
                }
                .filter { res ->
                    if (res.resultCode == 100) {
                        return@filter true
                    } else if (res.resultCode == -100) {
                        val user = Model.login.loginedUser()
                        FirebaseCrashlytics.getInstance().log("bookclub sync result code -100 userNo = ${user?.userNo} deviceId = ${DeviceUtil.getDeviceId()}")
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                    }

                    // The filter never returns false: a failing response throws, with the server's
                    // message when it has one and the generic error otherwise.
                    res.resultMessage?.let {
                        throw Errors.responseMessage(it, res.resultCode)
                    }

                    throw Errors.responseFailWithUnknownProblem
                }
                .map { res ->
                    val realm = Realm.getDefaultInstance()
                    return@map Triple(PurchaseParser().parse(res, realm), res.syncDate, realm)
                }
                .map { datas ->
                    // a full sync replaces the book club purchases, otherwise they are merged
                    val completed = if (isFullSync) {
                        // The renew result decides below whether the new sync date is stored.
                        Model.purchase.renewBookclub(datas.first[1] as HashMap<String, Purchase>, datas.third)
                    } else {
                        Model.purchase.renew(datas.first[1] as HashMap<String, Purchase>, datas.third)
                    }
                    Model.category.renewCategoryList(datas.first[2] as List<Category>, datas.third)

                    // Closed only after both renews have used the instance opened in the previous
                    // step.
                    datas.third.close()

                    // Keeping the old date when the renew is not complete means the next
                    // incremental sync asks again from that earlier point.
                    if (completed) {
                        PreferenceManager.setString("KEY_BOOK_CLUB_LAST_SYNC_DATE", datas.second)
                    }

                    return@map completed
                }
                .singleOrError()
    }

    fun getBookClubData(ebookCode : Int): Observable<Boolean> {
        // This local value shadows the field, so the field is not updated here.
        val userNo = Model.login.loginedUser()?.userNo
        userNo?.let {
            val req = ReqGetEbookFlatRateList()
            // Sends an empty sync date together with the requested ebook code.
            req.setData("keph_yes24", it, "", ebookCode)

            return API.request(req)
                    .filter { res ->
                        if (res.resultCode == 100) {
                            return@filter true
                        }

                        res.resultMessage?.let {
                            throw Errors.responseMessage(it, res.resultCode)
                        }

                        throw Errors.responseFailWithUnknownProblem
                    }
                    .map { res ->
                        val realm = Realm.getDefaultInstance()
                        return@map Triple(PurchaseParser().parse(res, realm), res.syncDate, realm)
                    }
                    .map { datas ->
                        Model.purchase.renew(datas.first[1] as HashMap<String, Purchase>, datas.third)
                        Model.category.renewCategoryList(datas.first[2] as List<Category>, datas.third)
                    }
        }

        return Observable.just(false)
    }

    fun getPurchaseSelect(ebookCode: Int, sellerOrderCd: String, saleType: Int): Observable<Boolean> {
        val userNo = Model.login.loginedUser()?.userNo
        userNo?.let {
            val req = ReqGetPurchaseSelect()

            req.setData("keph_yes24", it, "", ebookCode, sellerOrderCd, saleType)

            return API.request(req)
                .filter { res ->
                    if (res.resultCode == 100) {
                        return@filter true
                    }

                    res.resultMessage?.let {
                        throw Errors.responseMessage(it, res.resultCode)
                    }

                    throw Errors.responseFailWithUnknownProblem
                }
                .map { res ->
                    val realm = Realm.getDefaultInstance()
                    return@map Triple(PurchaseParser().parse(res, realm), res.syncDate, realm)
                }
                .map { datas ->
                    Model.purchase.renew(datas.first[1] as HashMap<String, Purchase>, datas.third)
                    Model.category.renewCategoryList(datas.first[2] as List<Category>, datas.third)
                }
            }
        return Observable.just(false)
    }

    fun syncBookclubUser(): Observable<Boolean> {
        val userNo = Model.login.loginedUser()?.userNo
        userNo?.let {
            var req = ReqEbookBookClubUserInfo()
            req.memNo = it

            return API.request(req, LinkedHashMap())
                    .filter { res ->
                        if (!res.success) {
                            // A response without success ends the stream with the server's
                            // message.
                            throw Exception(res.message)
                        }

                        return@filter true
                    }
                    .map {
                        // Emits the result of storing the returned book club info on the login
                        // model.
                        Model.login.updateBookclubInfo(it)
                    }
        }

        return Observable.just(false)
    }

    fun deleteBookclubPurchase() {
        // Removes only locally stored purchases whose sale type is the book club type, without
        // calling the server.
        Model.purchase.removeAllSaleType(Const.SALE_TYPE_BOOK_CLUB)
    }
}
