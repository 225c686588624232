/*
 * Holds the shelf purchase list for its screen and re-queries it whenever the sort, filter or
 * category chosen in the matching dialogs changes. Choices arrive on shared subjects as pairs
 * keyed by a class name, and only those tagged with this class are applied, on the main thread.
 * The chosen category's display name is kept in LiveData for the view.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import androidx.lifecycle.MutableLiveData
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.purchase.PurchaseViewModel
import com.quavolio.ebook.fourth.ui.purchase.category.PurchaseCategoryDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilterDialogFragment
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSortDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers

class ShelfPurchaseViewModel : PurchaseViewModel() {

    var categoryName = MutableLiveData<String>("")

    init {
        getData()
        updateCategoryName()

        // A sort is applied only if it is non-null and differs from the current one, so repeating
        // a choice causes no extra refresh.
        PurchaseSortDialogFragment.sortSubject.observeOn(AndroidSchedulers.mainThread())
            .filter { it.first == this.javaClass.name }
            .map { it.second }
            .subscribe { sort ->
                if (sort != null && sort != purchaseSort) {
                    purchaseSort = sort
                    refresh()
                }
            }

        // Filters equal to the current one are dropped both before and inside the subscriber, so
        // refresh runs only on a real change.
        PurchaseFilterDialogFragment.filterSubject.observeOn(AndroidSchedulers.mainThread())
            .filter { it.first == this.javaClass.name }
            .filter { it.second != purchaseFilter }
            .map { it.second }
            .subscribe { filter ->
                if (filter != null && filter != purchaseFilter ) {
                    purchaseFilter = filter
                    refresh()
                }
            }

        // Only category choices tagged with this class's name are applied here.
        PurchaseCategoryDialogFragment.categorySubject.observeOn(AndroidSchedulers.mainThread())
            .filter { it.first == this.javaClass.name }
            .map { it.second }
            .subscribe { categoryNo ->
                this.categoryNo = categoryNo
                updateCategoryName()
                refresh()
            }
    }

    fun getShelf(shelfPk: String):Shelf? = Model.shelf.getShelf(shelfPk)

    fun insertPurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>):Boolean = Model.shelf.insertPurchaseInShelf( shelf, purchaseList)

    private fun updateCategoryName() {
        val name = Model.category.getCategory(categoryNo)?.categoryName
        // postValue allows this to run off the main thread. A missing category or a blank name
        // falls back to the fixed default label.
        categoryName.postValue(name.takeIf { !it.isNullOrEmpty() }?: "전체")
    }

    /**
     * Series entries are counted by seriesCode and all other entries by productCode as a set. Both
     * use a default filter and an empty search string rather than the current ones.
     */
    override fun getCountOfChildren(purchase: Purchase): Int {
        return if (purchase.isSeriesMeta) {
            Model.purchase.seriesChildrenCount(purchase.seriesCode, PurchaseFilter(), null, purchase.userNo, "", false)
        } else {
            Model.purchase.setChildrenCount(purchase.productCode, PurchaseFilter(), null, purchase.userNo, "", false)
        }
    }
}
