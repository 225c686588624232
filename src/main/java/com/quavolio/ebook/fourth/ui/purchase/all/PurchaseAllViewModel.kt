/*
 * Holds the state behind the full purchase list: at construction it restores view mode, filter,
 * sort and category from preferences, then loads the purchase data and favorites and flattens them
 * into viewData, a list of header items followed by their rows. Sort, filter and category dialogs
 * publish choices through shared subjects; a choice that differs from the current one is saved to
 * preferences and triggers refresh, which rebuilds data, favorites and viewData in that order
 * before emitting dataChanged. Model changes go through the same refresh. checkStatusRemove
 * deletes downloaded files and status-D purchases on a background coroutine with its own Realm
 * instance.
 */
package com.quavolio.ebook.fourth.ui.purchase.all

import androidx.lifecycle.MutableLiveData
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.adapter.HeaderItem
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.category.PurchaseCategoryDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.filter.ContentsType
import com.quavolio.ebook.fourth.ui.purchase.filter.DownloadType
import com.quavolio.ebook.fourth.ui.purchase.filter.OrderType
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import com.quavolio.ebook.fourth.util.FileUtil
import com.quavolio.ebook.fourth.viewModel.ViewModelChange
import io.realm.Realm
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

class PurchaseAllViewModel : PurchaseViewModel() {

    /**
     * Favorites use a default filter that is never restored from preferences and always sort by
     * favorite date, whatever the main list's filter and sort are.
     */
    val favoriteFilter = PurchaseFilter()
    private val favoriteSort = PurchaseSort(SortType.FAVORITE_DATE)

    /**
     * Assigned by updateFavoriteData in init before getPurchaseAllViewData reads it, so reading it
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var favoriteData: List<Purchase>

    var categoryName = MutableLiveData<String>("")

    var wasInBackground = false

    /**
     * Keeps the last checkStatusRemove job so that a new call can cancel one still running.
     */
    var checkStausRemoveJob: Job? = null

    init {

        viewMode = geAllViewModePref()
        // Each filter value is stored as an enum index, and -1 means nothing was stored, so the
        // default applies. For example, a stored 2 selects OrderType.values()[2]. Any stored index
        // must be a valid position in that enum's values.
        val orderTypeIndex = PreferenceManager.getPreference().getInt("KEY_ORDER_TYPE_FILTER", -1)
        purchaseFilter.orderType = if(orderTypeIndex >= 0) OrderType.values()[orderTypeIndex] else OrderType.ALL
        val downloadTypeIndex = PreferenceManager.getPreference().getInt("KEY_DOWNLOAD_TYPE_FILTER", -1)
        purchaseFilter.downloadType = if(downloadTypeIndex >= 0) DownloadType.values()[downloadTypeIndex] else DownloadType.ALL
        val viewTypeIndex = PreferenceManager.getPreference().getInt("KEY_VIEW_TYPE_FILTER", -1)
        purchaseFilter.viewType = if(viewTypeIndex >= 0) ViewType.values()[viewTypeIndex] else ViewType.SERIES
        val contentsTypeIndex = PreferenceManager.getPreference().getInt("KEY_CONTENTS_TYPE_FILTER", -1)
        purchaseFilter.contentsType = if(contentsTypeIndex >= 0) ContentsType.values()[contentsTypeIndex] else ContentsType.ALL

        val purchaseSortIndex = PreferenceManager.getPreference().getInt("KEY_SORT", -1)
        purchaseSort.sortType = if(purchaseSortIndex >= 0) SortType.values()[purchaseSortIndex] else SortType.ORDER_DESC

        // categoryNo must be set before updateCategoryName, which looks the category up by it.
        categoryNo = PreferenceManager.getString("KEY_CATEGORY", "")
        updateCategoryName()

        // getData must run before getPurchaseAllViewData, which reads data and count, and
        // updateFavoriteData fills favoriteData, which getPurchaseAllViewData also reads.
        purchaseCount = Model.purchase.purchaseCount(userNo)
        getData()
        updateFavoriteData()
        viewData = getPurchaseAllViewData()

        PurchaseSortDialogFragment.sortSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.first == this@PurchaseAllViewModel.javaClass.name }
                .map { it.second }
                .subscribe {
                    // The inequality check skips the preference write and the full reload when the
                    // dialog re-emits the current sort.
                    if(it != null && it != purchaseSort){
                        purchaseSort = it
                        setSortPref()
                        refresh()
                    }
                }
                .disposeBy(disposeBag)

        PurchaseFilterDialogFragment.filterSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.first == PurchaseAllFragment::class.java.name }
                .map { it.second }
                .subscribe {
                    if(it != null && it != purchaseFilter){
                        purchaseFilter = it
                        setFilterPref()
                        refresh()
                    }
                }
                .disposeBy(disposeBag)

        PurchaseCategoryDialogFragment.categorySubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.first == this@PurchaseAllViewModel.javaClass.name }
                .map { it.second }
                .subscribe {
                    // The label is updated before the choice is saved, and refresh runs last so
                    // that the reload uses the new categoryNo.
                    if(it != categoryNo){
                        categoryNo = it
                        updateCategoryName()
                        setCategoryPref()
                        refresh()
                    }
                }
                .disposeBy(disposeBag)
    }

    private fun updateCategoryName() {
        val category = Model.category.getCategory(categoryNo)
        val categoryName = category?.categoryName
        // postValue lets this run off the main thread. A missing category, or one with a null or
        // empty name, shows the fixed default label.
        this@PurchaseAllViewModel.categoryName.postValue(if(categoryName.isNullOrEmpty()) "전체" else categoryName)
    }

    private fun updateFavoriteData(){
        this@PurchaseAllViewModel.favoriteData = Model.purchase.getFavoritePurchase(favoriteFilter, favoriteSort, null, userNo, categoryNo, true, -1L)
    }

    override fun refresh(){
        getData()
        updateFavoriteData()
        viewData = getPurchaseAllViewData()

        // Emitted only after viewData has been replaced, so observers that react to dataChanged
        // read the new list.
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    override fun modelChanged(modelChange: ModelChange) {
        super.modelChanged(modelChange)
        refresh()
    }

    private fun setCategoryPref(){
        PreferenceManager.setString("KEY_CATEGORY", categoryNo)
    }

    override fun getHeaderType(): PurchaseListAdapter.PurchaseHeaderType {
        // A userNo of -1 selects the FREE header. Any other userNo selects ALL.
        return if(userNo == -1) PurchaseListAdapter.PurchaseHeaderType.FREE else PurchaseListAdapter.PurchaseHeaderType.ALL
    }

    /**
     * With 2 favorites and 5 data rows, the list is [HeaderItem(2), fav1, fav2, HeaderItem(count),
     * row1…row5], 9 items. An empty section contributes neither a header nor rows.
     */
    private fun getPurchaseAllViewData(): List<Any> {
        val returnList = ArrayList<Any>()

        if (!favoriteData.isNullOrEmpty()) {
            val favoriteHeader = HeaderItem(favoriteData.size)
            favoriteHeader.children = favoriteData
            returnList.add(favoriteHeader)
            returnList.addAll(favoriteData)
        }

        if (!data.isNullOrEmpty()) {
            // This header shows count rather than data.size.
            returnList.add(HeaderItem(count))

            data?.let {
                returnList.addAll(it)
            }
        }

        return returnList
    }

    private fun setSortPref(){
        PreferenceManager.setEnum("KEY_SORT", purchaseSort.sortType)
    }

    fun updateSortRentPriority(){
        Model.purchase.updateSortRentPriority()
    }

    fun downloadAll(){
        DownloadManager.downloadAll(purchaseFilter, purchaseSort, search, userNo, categoryNo)
    }

    fun checkEmptyBook(): Boolean {
        purchaseCount = Model.purchase.purchaseCount(userNo)
        return purchaseCount == 0
    }

    // Deletes the downloaded files of purchases that are due for removal, then removes status-D purchases
    fun checkStatusRemove() {
        // Each call starts a new single-thread executor, and its dispatcher runs the whole Realm
        // block on that one thread.
        checkStausRemoveJob?.cancel()
        val executorService = Executors.newSingleThreadExecutor()
        checkStausRemoveJob = CoroutineScope(executorService.asCoroutineDispatcher()).launch {
            // use closes the Realm instance when the block finishes or is cancelled. The instance
            // is passed explicitly to the model calls so that they work on this thread's Realm.
            Realm.getDefaultInstance().use { realm ->

                val needData = ArrayList<Purchase>()

                // Results from both queries are merged, but only purchases with isDownload set
                // have files deleted.
                val tmp2 = Model.purchase.updateSortRentPriority(realm)

                tmp2?.let {
                    needData.addAll(it)
                }

                val tmp3 = Model.purchase.getNeedRemovePurchase(realm)
                if (tmp3 != null) {
                    needData.addAll(tmp3)
                }

                if (!needData.isNullOrEmpty()) {

                    needData.asSequence().filter { purchase -> purchase.isDownload }.forEach { purchase ->

                        delay(1)
                        FileUtil.doDeleteDownloadFile(purchase)
                    }
                }

                // Runs after the file deletions and also when there was nothing to delete.
                Model.purchase.removePurchaseStausD(realm)
            }
        }
    }
    fun updateConfirmContentsModify(purchases: List<Purchase>) {
        Model.purchase.updateConfirmContentsModify(purchases)
    }

    fun checkOldPk(): Boolean {
        val all = Model.purchase.all()
        if (!all.isNullOrEmpty()) {
            // Only the first record is inspected. Its pk is split on commas, and more than five
            // parts returns true; for example, "a,b,c,d,e,f" gives 6 parts and returns true. An
            // empty store returns false.
            return all[0].pk.split(',').size > 5
        } else {
            return false
        }
    }

    /**
     * The result reaches the caller only through completion.
     */
    fun migPk(completion: (Boolean) -> Unit) {
        Model.purchase.migPk(completion)
    }
}
