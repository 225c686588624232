/*
 * Fetches one fixed account's purchase list from the server and stores it in Realm through sync.
 * getFreeData then reads it back with the current filter and sort, and getFreeViewData flattens it
 * for the list adapter. New rows from sync only appear after getFreeData runs again, and
 * getFreeViewData uses whatever data and count getFreeData set last.
 */
package com.quavolio.ebook.fourth.ui.purchase.all

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.parser.PurchaseParser
import com.quavolio.ebook.fourth.api.request.ReqGetLoginPurchaseList
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.viewModel.ViewModel

import io.reactivex.Single
import io.realm.Realm

class PurchaseFreeViewModel : ViewModel<Purchase>() {
    var purchaseSort = PurchaseSort()
    var purchaseFilter: PurchaseFilter = PurchaseFilter()

    /**
     * Total returned by getPurchase and shown in the HeaderItem; only getFreeData sets it.
     */
    var count = 0

    /**
     * Fixed accounts, each given by id and number; only LOG is used below, for both the server
     * request and the local query.
     */
    enum class OtherUsers(val userId: String, val userNo: Int, val password: String) {
        USER     ("user"          ,0       , ""),
        LOG      ("demo_user_a"   ,11148208, "PASSWORD_PLACEHOLDER_1"),
        EXP      ("demo_user_b"   ,11148216, "PASSWORD_PLACEHOLDER_1"),
        FIRST    ("demo_user_c"   ,11148227, "PASSWORD_PLACEHOLDER_1"),
        ONLY     ("demo_user_d"   ,11148232, "PASSWORD_PLACEHOLDER_1"),
        NEW      ("demo_user_e"   ,11148235, "PASSWORD_PLACEHOLDER_1"),
        GALAXY_TAB_S6("demo_user_f",15780434, "PASSWORD_PLACEHOLDER_2");
    }

    /**
     * Every instance starts with the NORMAL view type, while purchaseSort keeps its defaults.
     */
    init {
        purchaseFilter.viewType = ViewType.NORMAL
    }

    fun sync(): Single<Boolean> {
        val request = ReqGetLoginPurchaseList().apply {
            addUserInfo(UserInfo(OtherUsers.LOG.userId, OtherUsers.LOG.password))
        }
        // Result code 100 passes. Any other code becomes an error carrying the server message, or
        // an unknown-problem error if that message is null, so later steps never map a failed
        // response.
        return API.request(request)
                .filter { if (it.resultCode == 100) true else throw Errors.responseMessage(it.resultMessage ?: throw Errors.responseFailWithUnknownProblem, it.resultCode) }
                .map {
                    // The Realm opened here travels with the parsed data so the next step can
                    // write with it and then close it.
                    val realm = Realm.getDefaultInstance()

                    // Only the first entry of purchaseList is parsed, and a missing or empty list
                    // gives an empty map.
                    return@map it.purchaseList?.firstOrNull()?.let {
                        val parser = PurchaseParser()
                        Pair(parser.parse(it, realm), realm)
                    } ?: Pair(emptyMap(), realm)
                }
                .map {
                    // In the parsed map, key 1 holds the purchases and key 2 the categories. Both
                    // are written before the Realm is closed, and the result of renew becomes the
                    // value of the Single.
                    Model.purchase.renew(it.first[1] as HashMap<String, Purchase>, it.second).also { _ ->
                        Model.category.renewCategoryList(it.first[2] as List<Category>, it.second)
                        it.second.close()
                    }
                }.singleOrError()
    }

    fun getFreeData() {
        // Reads rows for LOG's user number under the current filter and sort; the first value is
        // the list and the second is the total.
        val pair = Model.purchase.getPurchase(purchaseFilter, purchaseSort, null, OtherUsers.LOG.userNo, "", 0L)
        data = pair.first ?: emptyList()
        count = pair.second
    }

    fun getFreeViewData(): MutableList<Any> {
        return mutableListOf<Any>().apply {
            // When data is null or empty, nothing is added, not even the header; otherwise the
            // header comes first, followed by every item.
            if (data?.isNotEmpty() == true) {
                add(HeaderItem(count))
                data?.let { addAll(it) }
            }
        }
    }
}
