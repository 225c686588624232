package com.quavolio.ebook.fourth.ui.purchase.download

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel
import com.quavolio.ebook.fourth.util.Util

import io.reactivex.functions.Consumer

class DownloadSuccessConsumer : Consumer<PurchaseDownloadJob> {
    override fun accept(purchaseDownloadBook: PurchaseDownloadJob) {
        Log.e(">>>>", "download success subject recevie title = ${purchaseDownloadBook.purchase.title}")
        val purchase = purchaseDownloadBook.purchase
        // purchases owned by one of the free-book users go to the free shelf
        val freePurchase = PurchaseFreeViewModel.OtherUsers.values().any { it.userNo == purchase.userNo }
        if (freePurchase) {
            val shelf = Model.shelf.getShelf(ShelfType.FREE_BOOK.type)
            // If the shelf does not exist yet, it is created with a localized name, a random basic
            // image and the purchase already in its list, so no separate insert is needed.
            if (shelf == null) {
                Model.shelf.createShelf(Shelf(BravoApp.res.getString(R.string.free_shelf),
                    Util.getRandomBasicShelfImage().toString(), false, ShelfType.FREE_BOOK.type).also { it.purchases.add(purchase) })
            } else {
                Model.shelf.insertPurchaseInShelf(shelf, purchase)
            }
        } else {
            // This branch follows the same create-or-insert rule as the free shelf, using the
            // DEFAULT type and the default shelf name.
            val shelf = Model.shelf.getShelf(ShelfType.DEFAULT.type)
            purchaseDownloadBook.purchase?.let {
                if (shelf == null) {
                    Model.shelf.createShelf(
                        Shelf(
                            BravoApp.res.getString(R.string.default_shelf), Util.getRandomBasicShelfImage().toString(), false, ShelfType.DEFAULT.type
                        ).also { shelf -> shelf.purchases.add(it) }
                    )
                } else {
                    Model.shelf.insertPurchaseInShelf(shelf, it)
                }
            }
        }
    }
}
