/*
 * Callbacks a purchase list raises to open, delete or download one purchase, with delete returning
 * a Boolean.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import com.quavolio.ebook.fourth.db.data.Purchase

interface OnPurchaseListInteractionListener {
    fun onOpenPurchase(item: Purchase)
    fun onDeletePurchase(item: Purchase):Boolean
    fun onDownloadPurchase(item: Purchase)
}
