/*
 * Shows purchased books for editing: the top-level list when pk is null, otherwise the children of
 * the parent purchase found by pk. The init block chooses a stored sort order, applies any passed
 * filter, sets the logged-in user and loads data. It assigns purchase before that first getData,
 * which getChildPurchase needs. Reloads go through getData into resetData, and refresh also emits
 * dataChanged. Purchase model changes and new filters from the filter dialog both trigger refresh.
 */
package com.quavolio.ebook.fourth.ui.purchase.edit

import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import com.quavolio.ebook.fourth.util.FileUtil
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.android.schedulers.AndroidSchedulers

class PurchaseEditViewModel(val pk: String?, filter:PurchaseFilter?,val isDefaultShelfCaller:Boolean):PurchaseViewModel(){
    var checkList:MutableList<Purchase> = mutableListOf() //선택된 책 목록
    // parent purchase, set only when pk is given
    lateinit var purchase:Purchase
    override fun getData(){
        // The top-level path passes a limit of -1 and, unlike getChildPurchase, leaves count
        // unchanged.
        if(pk==null) getData(-1)
        else getChildPurchase()
    }
    private fun getData(limit:Long){
        resetData(Model.purchase.getPurchase(purchaseFilter,purchaseSort,search,userNo,categoryNo,limit).first)
    }
    private fun getChildPurchase(){
        val purchaseAndCount = Model.purchase.getChildPurchase(purchase,purchaseFilter,purchaseSort,search,userNo,categoryNo,isDefaultShelfCaller = isDefaultShelfCaller)
        // The model returns the list and its count together, and count is set before resetData.
        count = purchaseAndCount.second.toInt()
        resetData(purchaseAndCount.first)
    }
    override fun refresh(){
        getData()
        dataChange.onNext(ViewModelChange.dataChanged)
    }
    override fun modelChanged(modelChange: ModelChange) {
        refresh()
    }
    override fun observeType(): List<ModelChange> {
        return listOf(ModelChange.purchase)
    }
    /**
     * Files are removed from storage first, then the model records for the same purchases are
     * updated.
     */
    fun deleteDownloadFile(purchaseList:List<Purchase>){
        FileUtil.deleteDownloadFile(purchaseList)
        Model.purchase.deleteDownloadFile(purchaseList)
    }
    /**
     * Series meta is checked before set meta; any other purchase yields null.
     */
    fun getChild(purchase:Purchase) = if(purchase.isSeriesMeta) Model.purchase.getSeriesChild(purchase.seriesCode) else if(purchase.isSetMeta) Model.purchase.getSetChild(purchase.productCode) else null
    init {
        if(pk!=null){
            // An unknown pk throws here, so purchase is always initialized whenever pk is
            // non-null.
            purchase = Model.purchase.select(pk)?:throw Exception() /*no base data*/
            // Child lists keep their own sort preference; the stored int is a SortType ordinal,
            // and -1 means none is saved, so SERIES_DESC is used.
            val sortIndex = PreferenceManager.preference.getInt("KEY_META_SORT",-1)
            purchaseSort.sortType = if(sortIndex>=0) SortType.values()[sortIndex] else SortType.SERIES_DESC
        }else{
            val sortIndex = PreferenceManager.preference.getInt("KEY_SORT",-1)
            purchaseSort.sortType = if(sortIndex>=0) SortType.values()[sortIndex] else SortType.ORDER_DESC
        }
        // A passed filter is switched to SERIES view before use; with null, the inherited filter
        // stays.
        filter?.also{
            it.viewType = ViewType.SERIES
            this.purchaseFilter = it
        }
        Model.login.loginedUser()?.also{
            userNo = it.userNo
        }
        getData()
        // Only dialog results tagged with this class name are taken. A null or equal filter is
        // ignored, while a changed one is stored, saved and reloaded. The subscription ends with
        // disposeBag.
        PurchaseFilterDialogFragment.filterSubject.observeOn(AndroidSchedulers.mainThread()).filter{it.first==javaClass.name}.map{it.second}.subscribe {
            it?.also{
                if(it!=this.purchaseFilter){
                    this.purchaseFilter=it
                    setFilterPref()
                    refresh()
                }
            }
        }.disposeBy(disposeBag)
    }
    fun isShelfEmpty() = Model.shelf.getShelf(ShelfType.PURCHASE.ordinal)==null
}
