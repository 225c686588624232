/*
 * Holds a header's count, its open or closed state (starting open), and the purchases listed under
 * it.
 */
package com.quavolio.ebook.fourth.ui.purchase.adapter

import com.quavolio.ebook.fourth.db.data.Purchase

class HeaderItem(var count : Int) {
    enum class STATE {
        OPEN,
        CLOSED,
    }

    var state : STATE = STATE.OPEN
    var children: List<Purchase> = emptyList()

    fun setChildItems(children: List<Purchase>) {
        this.children = children
    }

}
