/*
 * Backs a purchased-book list screen. It reads purchases from the local model through the current
 * filter, sort, search text, logged-in user and category, then hands the list to the base
 * ViewModel through resetData. sync requests the server purchase list and parses it into a Realm
 * instance. It then rewrites purchases and categories and stores the server sync date only when
 * the purchase rewrite reports success. Each sync also starts a separate device check that can log
 * the user out. Filter and view-mode choices persist in PreferenceManager, and the adapter
 * callbacks answer per-row questions about children and bookmarks.
 */
package com.quavolio.ebook.fourth.ui.purchase

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.parser.PurchaseParser
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseList
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.SingleLiveEvent
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.realm.Realm

open class PurchaseViewModel : ViewModel<Purchase>(), PurchaseListAdapter.PurchaseListInterface {

    lateinit var viewData: List<Any>
    var purchaseFilter: PurchaseFilter = PurchaseFilter()
    var purchaseSort: PurchaseSort = PurchaseSort()
    var viewMode: Int = Const.LIST_MODE_ITEM
    /**
     * Every read goes through this getter, so it returns the logged-in user's userNo, or -1 when
     * nobody is logged in; assigned values are not seen by reads.
     */
    var userNo: Int = -1
        get() = Model.login.loginedUser()?.userNo ?: -1
    var categoryNo: String = ""
    var search: String? = null
    /**
     * Total reported by the last getPurchase call (the Triple's second value), not necessarily the
     * size of the loaded list.
     */
    var count: Int = 0
    var purchaseCount: Int = 0
    var isAllDownloaded: Boolean = false
    var isDoingSync: Boolean = false
    val moveViewPagerSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * Posted true at the start of every device check and false only after a -104 result has logged
     * the user out.
     */
    var isDeviceAvailable: SingleLiveEvent<Boolean> = SingleLiveEvent()

    override fun observeType(): List<ModelChange> {
        return listOf(ModelChange.purchase, ModelChange.user)
    }

    override fun modelChanged(modelChange: ModelChange) {

    }

    fun getData2() {
        getData(-1)
    }

    open fun getData() {
        getData(-1)
    }

    /**
     * Both public entry points pass -1 as the limit. getPurchase returns a Triple of the list, the
     * count and the all-downloaded flag, which are stored before the list replaces the view data.
     */
    private fun getData(limit: Long) {
        val purchase = Model.purchase.getPurchase(purchaseFilter, purchaseSort, search, userNo, categoryNo, limit)
        count = purchase.second
        isAllDownloaded = purchase.third
        resetData(purchase.first)
    }

    /**
     * Reloads first, so observers reacting to dataChanged read the new list.
     */
    open fun refresh() {
        getData2()
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    fun search(text: String) {
        search = text
        refresh()
    }

    fun cancelSearch() {
        // Sentinel value that marks the search as cleared
        search = "com.quavolio.ebook.fourth.EMPTY_SEARCH"
        refresh()
    }

    /**
     * Series meta rows are counted by seriesCode and all other rows by productCode as a set code.
     * Both use this view model's current purchaseFilter and an empty category string;
     * purchaseUserNo defaults to the logged-in user.
     */
    fun countOfChildren(purchase: Purchase, search: String? = null, isDefaultShelfCaller: Boolean = false, purchaseUserNo: Int = userNo): Int {
        return when (purchase.isSeriesMeta) {
            true -> countOfSeriesChildren(purchase.seriesCode, purchaseFilter, search, isDefaultShelfCaller, purchaseUserNo)
            else -> countOfSetChildrenNotSeries(purchase.productCode, purchaseFilter, search, isDefaultShelfCaller, purchaseUserNo)
        }
    }

    private fun countOfSeriesChildren(seriesCode: Int, purchaseFilter: PurchaseFilter, search: String?, isDefaultShelfCaller: Boolean, purchaseUserNo: Int): Int {
        return Model.purchase.seriesChildrenCount(seriesCode, purchaseFilter, search, purchaseUserNo, "", isDefaultShelfCaller)
    }

    private fun countOfSetChildrenNotSeries(setCode: Int, purchaseFilter: PurchaseFilter, search: String?, isDefaultShelfCaller: Boolean, purchaseUserNo: Int): Int {
        return Model.purchase.setChildrenCount(setCode, purchaseFilter, search, purchaseUserNo, "", isDefaultShelfCaller)
    }

    /**
     * Runs only when a user is logged in. The request is built and sent after observeOn(io), so
     * the network call leaves the caller's thread. Results other than -104 are dropped, and the
     * subscription is tied to disposeBag.
     */
    private fun checkDeviceAvailable() {
        isDeviceAvailable.postValue(true)
        Model.login.loginedUser()?.let {
            Observable.just(it)
                    .observeOn(Schedulers.io())
                    .map {
                        val reqUserDeviceCheck = ReqUserDeviceCheck()
                        reqUserDeviceCheck.setData(it.storeId, it.userId, it.userNo)
                        reqUserDeviceCheck
                    }
                    .flatMap { API.request(it) }
                    // A -104 result from the device check forces a logout
                    .filter { it.resultCode == -104 }
                    .subscribe {
                        Model.login.logout()
                        FirebaseCrashlytics.getInstance().log("purchase sync device check -104 so logout process userNo = ${Model.login.loginedUser()?.userNo} deviceId = ${DeviceUtil.getDeviceId()}")
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                        isDeviceAvailable.postValue(false)
                    }.disposeBy(disposeBag)
        }

    }

    /**
     * Returns a Single that emits the purchase-renew result. It fails when no user is logged in or
     * the server code is not 100, because the chain throws in those cases.
     */
    fun sync(isFullSync: Boolean): Single<Boolean> {
        isDoingSync = true
        checkDeviceAvailable()
        return Observable.just(isFullSync)
                .map {
                    // An incremental sync sends the stored last sync date, which is an empty
                    // string before any successful sync; a full sync always sends an empty string.
                    if (!it) {
                        PreferenceManager.getString("KEY_PURCHASE_LAST_SYNC_DATE", "")
                    } else {
                        ""
                    }
                }
                .map {
                    // A missing user is logged to Crashlytics and thrown as noLoginUser, ending
                    // the chain before any request is built.
                    val user = Model.login.loginedUser()
                    if (user != null) {
                        Pair(user.userNo, it)
                    } else {
                        FirebaseCrashlytics.getInstance().log("purchase sync but user null deviceId = ${DeviceUtil.getDeviceId()}")
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                        throw Errors.noLoginUser
                    }
                }
                .map {
                    val reqGetPurchaseList = ReqGetPurchaseList()
                    reqGetPurchaseList.setData("keph_yes24", it.first, it.second, "7")
                    reqGetPurchaseList
                }
                .flatMap { API.request(it) }
                .filter {
                    // Only code 100 passes. Every other code throws in the also block, so this
                    // filter never silently drops a response, and -100 is additionally logged. The
                    // error carries resultMessage and code, or responseFailWithUnknownProblem when
                    // the message is null.
                    when (it.resultCode) {
                        100 -> true
                        -100 -> {
                            FirebaseCrashlytics.getInstance().log("purchase sync result code -100  userNo = ${Model.login.loginedUser()?.userNo} deviceId = ${DeviceUtil.getDeviceId()}")
                            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                            false
                        }
                        else -> {
                            false
                        }
                    }.also { passed ->
                        if (!passed) {
                            it.resultMessage?.let { theErrorMessage ->
                                throw Errors.responseMessage(theErrorMessage, it.resultCode)
                            } ?: kotlin.run {
                                throw Errors.responseFailWithUnknownProblem
                            }
                        }
                    }
                }
                .map {
                    // One Realm instance is opened on the thread running the chain, shared by the
                    // parser and both renew calls, then closed in the next step.
                    val realm = Realm.getDefaultInstance()
                    val purchaseParser = PurchaseParser()
                    val returnValue = purchaseParser.parse(it, realm)
                    Triple(returnValue, it.syncDate, realm)
                }
                .map {
                    // The parser's result is read by position: index 1 holds the purchases keyed
                    // by String and index 2 the categories.
                    var result = Model.purchase.renew(it.first[1] as java.util.HashMap<String, Purchase>, it.third)
                    Model.category.renewCategoryList(it.first[2] as List<Category>, it.third)
                    // The sync date is saved only on a successful purchase renew, so a failed
                    // renew makes the next incremental sync resend the previous date. The category
                    // renew result is not checked.
                    if (result) {
                        PreferenceManager.setString("KEY_PURCHASE_LAST_SYNC_DATE", it.second)
                    }
                    it.third.close()
                    result
                }
                .singleOrError()
    }

    /**
     * Each of the four filter dimensions is stored as an enum under its own key.
     */
    fun setFilterPref() {
        PreferenceManager.setEnum("KEY_ORDER_TYPE_FILTER", purchaseFilter.orderType)
        PreferenceManager.setEnum("KEY_DOWNLOAD_TYPE_FILTER", purchaseFilter.downloadType)
        PreferenceManager.setEnum("KEY_VIEW_TYPE_FILTER", purchaseFilter.viewType)
        PreferenceManager.setEnum("KEY_CONTENTS_TYPE_FILTER", purchaseFilter.contentsType)
    }

    /**
     * Updates the live viewMode as well as the stored reading-tab mode.
     */
    fun setReadingViewModePref(mode: Int) {
        viewMode = mode
        PreferenceManager.setInt("KEY_READING_VIEW_TYPE", mode)
    }

    /**
     * Reads the stored value without changing viewMode; the default is THUMB_1_MODE_ITEM.
     */
    fun geReadingViewModePref(): Int {
        return PreferenceManager.getInt("KEY_READING_VIEW_TYPE", Const.THUMB_1_MODE_ITEM)
    }

    fun setAllViewModePref(mode: Int) {
        viewMode = mode
        PreferenceManager.setInt("KEY_ALL_VIEW_TYPE", mode)
    }

    /**
     * Reads the stored value without changing viewMode; the default is LIST_MODE_ITEM, unlike the
     * reading-tab mode.
     */
    fun geAllViewModePref(): Int {
        return PreferenceManager.getInt("KEY_ALL_VIEW_TYPE", Const.LIST_MODE_ITEM)
    }

    fun getModifiedPurchase(): List<Purchase>? {
        return Model.purchase.getModifiedPurchase(userNo)
    }

    override fun getHeaderType(): PurchaseListAdapter.PurchaseHeaderType {
        return PurchaseListAdapter.PurchaseHeaderType.ALL
    }

    override fun getCountOfChildren(purchase: Purchase): Int {
        return countOfChildren(purchase)
    }

    override fun getLastOrderChild(purchase: Purchase): Purchase? {
        // Uses a fresh default filter, ORDER_DESC sort, no search, the purchase's own userNo and
        // no category, so the first child is the most recent order regardless of the screen's
        // current filter.
        val childList = Model.purchase.getChildPurchase(purchase, PurchaseFilter(), PurchaseSort().apply {
            this.sortType = SortType.ORDER_DESC
        }, null, purchase.userNo, "", false).first
        // Returns null when the child list is null or empty.
        return childList?.firstOrNull()
    }

    override fun getBookmarkExist(purchase: Purchase): Boolean {
        // Bookmarks are looked up by the ebookId converted to a string.
        return Model.annotation.isExistBookmark(purchase.ebookId.toString())
    }

    fun getPurchaseNotLock() {
        // Replaces the view data with the current user's unlocked purchases; unlike refresh, it
        // does not emit dataChanged itself.
        resetData(Model.purchase.getPurchaseNotLock(userNo))
    }
}
