/*
 * Loads the bookshelf list for a screen and supplies per-book data to a purchase list adapter.
 * Both constructors restore the saved sort and view mode, subscribe to sort choices from the sort
 * dialog, and load shelves through resetData. Later reloads go through refresh, which runs on
 * shelf model changes or a new sort and then emits dataChanged. Shelf and purchase edits are
 * passed on to Model.shelf and Model.purchase. getShelfPurchase caches the shelf's purchases in
 * shelfPurchases, which downloadAll reads, so it has to run first.
 */
package com.quavolio.ebook.fourth.ui.bookshelf

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.ModelChange
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.adapter.PurchaseListAdapter
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.FileUtil
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm

import java.io.File

class ShelfViewModel : ViewModel<Shelf>, PurchaseListAdapter.PurchaseListInterface {
    /**
     * Shelf type passed to allShelfList when loading. It stays null with the no-argument
     * constructor unless setType is called.
     */
    var type : Int? = null
    var purchaseFilter = PurchaseFilter()
    var purchaseSort = PurchaseSort()
    var job: kotlinx.coroutines.Job? = null
    /**
     * Written by getShelfPurchase and getShelfPurchaseCount. It holds the sorted purchases before
     * purchaseFilter is applied.
     */
    var shelfPurchases = listOf<Purchase>()
    var shelfPurchaseCount = 0
    var isAllDownloaded = false
    /**
     * Holds -1 only until the constructor reads the stored view mode.
     */
    var viewMode = -1
    override fun getHeaderType(): PurchaseListAdapter.PurchaseHeaderType {
        return PurchaseListAdapter.PurchaseHeaderType.SHELF
    }

    /**
     * Only stores the type. The shelf list is reloaded with it at the next refresh.
     */
    fun setType(type: Int) {
        this.type = type
    }
    constructor() {
        // The stored sort is an ordinal; a negative value means none was saved
        val sortIndex = PreferenceManager.preference.getInt("KEY_SHELF_SORT", -1)
        // A stored ordinal of 0 selects the first SortType constant. The -1 default falls back to
        // ORDER_DESC.
        purchaseSort.sortType = if (sortIndex >= 0) SortType.values()[sortIndex] else SortType.ORDER_DESC
        // The dialog emits pairs tagged with the requester's class name, so every ShelfViewModel
        // instance receives the others' choices. A null sort or one equal to the current sort is
        // ignored. Otherwise the sort is stored, persisted and the list reloaded. The subscription
        // ends when disposeBag is disposed.
        PurchaseSortDialogFragment.sortSubject.observeOn(AndroidSchedulers.mainThread()).filter {
            it.first == this.javaClass.name
        }.map {
            it.second
        }.subscribe {
            if (it != null && it != purchaseSort) {
                purchaseSort = it
                PreferenceManager.setEnum("KEY_SHELF_SORT", purchaseSort.sortType)
                refresh()
            }
        }.disposeBy(disposeBag)

        viewMode = PreferenceManager.getInt("KEY_ALL_VIEW_TYPE", Const.LIST_MODE_ITEM)
        // type is still null here, so the unfiltered shelf list is loaded.
        resetData(Model.shelf.allShelfList(type))
    }

    constructor(type: Int) {
        // The stored sort is an ordinal; a negative value means none was saved
        val sortIndex = PreferenceManager.preference.getInt("KEY_SHELF_SORT", -1)
        purchaseSort.sortType = if (sortIndex >= 0) SortType.values()[sortIndex] else SortType.ORDER_DESC
        PurchaseSortDialogFragment.sortSubject.observeOn(AndroidSchedulers.mainThread()).filter {
            it.first == this.javaClass.name
        }.map {
            it.second
        }.subscribe {
            if (it != null && it != purchaseSort) {
                purchaseSort = it
                PreferenceManager.setEnum("KEY_SHELF_SORT",purchaseSort.sortType)
                refresh()
            }
        }.disposeBy(disposeBag)
        viewMode = PreferenceManager.getInt("KEY_ALL_VIEW_TYPE", Const.LIST_MODE_ITEM)
        // type is set before resetData so that the first load is filtered by it.
        this.type = type
        resetData(Model.shelf.allShelfList(type))
    }

    override fun observeType(): List<ModelChange> {
        return listOf(ModelChange.shelf)
    }

    override fun modelChanged(modelChange: ModelChange) {
        refresh()
    }

    /**
     * Reloads data before emitting, so observers read the new list when notified.
     */
    fun refresh() {
        resetData(Model.shelf.allShelfList(type))
        dataChange.onNext(ViewModelChange.dataChanged)
    }

    fun createShelf(shelf: Shelf) : Boolean {
        return Model.shelf.createShelf(shelf)
    }
    fun updateShelf(shelf: Shelf, name: String, imageUri: String, lock: Boolean) : Boolean {
        return Model.shelf.updateShelf(shelf, name, imageUri, lock)
    }
    /**
     * Deletes shelves one at a time and reports no result. An empty list does nothing.
     */
    fun deleteShelf(shelfList: List<Shelf>) {
        shelfList.forEach { Model.shelf.deleteShelf(it) }
    }
    fun swapShelfIndex(fromShelf: Shelf, toShelf: Shelf) : Boolean {
        return Model.shelf.swapShelfIndex(fromShelf, toShelf)
    }

    fun swapShelfPurchaseIndex(shelf: Shelf, fromPosition: Int, toPosition: Int) : Boolean {
        return Model.shelf.swapShelfPurchaseIndex(shelf, fromPosition, toPosition)
    }

    fun getShelf(shelfPk: String) : Shelf? {
        return Model.shelf.getShelf(shelfPk)
    }

    /**
     * When realm is omitted, RealmRepo.realm() is evaluated on each call.
     */
    fun getShelf(type: Int, realm: Realm? = RealmRepo.realm()) : Shelf? {
        return Model.shelf.getShelf(type, realm)
    }

    fun getShelfByName(name: String) : Shelf? {
        return Model.shelf.getShelfByName(name)
    }


    /**
     * Sorts first, then filters through getResultByViewType with the empty-search key. The triple
     * gives the list, the count and the all-downloaded flag. A null list is returned as empty.
     */
    fun getShelfPurchase(shelf: Shelf): List<Purchase> {
        shelfPurchases = Model.purchase.getShelfPurchase(shelf,purchaseSort, null)
        val result =  Model.purchase.getResultByViewType("com.quavolio.ebook.fourth.EMPTY_SEARCH", purchaseFilter,shelfPurchases, purchaseSort)
        shelfPurchaseCount = result.second
        isAllDownloaded = result.third
        return result.first ?: emptyList()
    }

    /**
     * Returns only the count, yet it also overwrites shelfPurchases. It leaves shelfPurchaseCount
     * and isAllDownloaded unchanged.
     */
    fun getShelfPurchaseCount(shelf: Shelf): Int {
        shelfPurchases = Model.purchase.getShelfPurchase(shelf,purchaseSort, null)
        return Model.purchase.getResultByViewType("com.quavolio.ebook.fourth.EMPTY_SEARCH", purchaseFilter,shelfPurchases, purchaseSort).second

    }

    fun deletePurchaseInShelf(shelf: Shelf, purchase: Purchase) : Boolean {
        return Model.shelf.deletePurchaseInShelf(shelf, purchase)
    }
    /**
     * Files and records are removed only after the shelf removal succeeds. A series or set meta
     * entry deletes only the free children's files and then removes the meta purchase itself. The
     * result is true even when no purchase was free or a user book.
     */
    fun deletePurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>) : Boolean {
        return if(Model.shelf.deletePurchaseInShelf(shelf, purchaseList)) {
            // Free and user books leave the library entirely, together with their downloaded files
            purchaseList.filter { Extension.isFree(it) || Extension.isUserBook(it) }.forEach { purchase: Purchase ->
                if(purchase.isSeriesMeta) {
                    // A null child list skips file deletion, but the meta purchase is still
                    // removed below.
                    Model.purchase.getSeriesChild(purchase.seriesCode)?.filter { Extension.isFree(it) }?.map{ File(it.savePath).deleteRecursively()}
                } else if(purchase.isSetMeta) {
                    Model.purchase.getSetChild(purchase.productCode)?.filter { Extension.isFree(it) }?.map{ File(it.savePath).deleteRecursively()}
                } else {
                    File(purchase.savePath).deleteRecursively()
                }
                Model.purchase.removePurchase(purchase.pk)
            }
            true
        } else {
            false
        }
    }

    fun insertPurchaseInShelf(shelf: Shelf, purchase: Purchase) : Boolean {
        return Model.shelf.insertPurchaseInShelf(shelf, purchase)
    }

    fun insertPurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>) : Boolean {
        return Model.shelf.insertPurchaseInShelf(shelf, purchaseList)
    }

    fun updatePurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>) : Boolean {
        return Model.shelf.updatePurchaseInShelf(shelf, purchaseList)
    }

    /**
     * A series meta entry counts children by seriesCode; any other entry is counted as a set by
     * productCode. The final flag is true only when this view model's type is the DEFAULT shelf.
     */
    override fun getCountOfChildren(purchase: Purchase): Int {
        return if(purchase.isSeriesMeta) {
            Model.purchase.seriesChildrenCount(purchase.seriesCode, purchaseFilter, null, purchase.userNo,"", type == ShelfType.DEFAULT.ordinal)
        } else {
            Model.purchase.setChildrenCount(purchase.productCode, purchaseFilter, null, purchase.userNo,"", type == ShelfType.DEFAULT.ordinal)
        }
    }

    override fun getBookmarkExist(purchase: Purchase): Boolean {
        return Model.annotation.isExistBookmark(purchase.ebookId.toString())
    }

    /**
     * Uses an empty filter and ORDER_DESC, so the first child is the one with the latest order.
     * Returns null when the list is null or empty.
     */
    override fun getLastOrderChild(purchase: Purchase): Purchase? {
        val result = Model.purchase.getChildPurchase(purchase, PurchaseFilter(),PurchaseSort().apply{sortType = SortType.ORDER_DESC}, null, purchase.userNo, "", false)
        return result.first?.firstOrNull()
    }

    /**
     * Deletes the files first, then updates the download state in the model.
     */
    fun deleteDownloadFile(purchaseList: List<Purchase>) {
        FileUtil.deleteDownloadFile(purchaseList)
        Model.purchase.deleteDownloadFile(purchaseList)
    }

    /**
     * The shelves count as empty when no shelf of type PURCHASE exists.
     */
    fun isShelfEmpty() : Boolean{
        return Model.shelf.getShelf(ShelfType.PURCHASE.ordinal) == null
    }

    // Removes the built-in shelves that hold no purchases
    fun checkShelfAvailable() {
        val deleteList = arrayListOf<Shelf>()
        val defaultShelf = data?.firstOrNull { it.type == ShelfType.DEFAULT.ordinal }
        val freeShelf = data?.firstOrNull{ it.type == ShelfType.FREE_BOOK.ordinal }
        val documentShelf = data?.firstOrNull { it.type == ShelfType.USER_FILE.ordinal }
        if (defaultShelf != null && defaultShelf.purchases.isNullOrEmpty()) {
            deleteList.add(defaultShelf)
        }
        if (freeShelf!= null && freeShelf.purchases.isNullOrEmpty()) {
            deleteList.add(freeShelf)
        }
        if (documentShelf != null && documentShelf.purchases.isNullOrEmpty()) {
            deleteList.add(documentShelf)
        }
        deleteShelf(deleteList)
    }

    /**
     * Uses the unfiltered cache from the last getShelfPurchase or getShelfPurchaseCount call and
     * queues only the books not yet downloaded.
     */
    fun downloadAll() {
        DownloadManager.downloadAll(shelfPurchases.filter { !it.isDownload })
    }

    /**
     * Writes the same key the constructors read, so the mode persists for later instances.
     */
    fun setAllViewModePref(mode: Int) {
        viewMode = mode
        PreferenceManager.setInt("KEY_ALL_VIEW_TYPE", mode)
    }
}
