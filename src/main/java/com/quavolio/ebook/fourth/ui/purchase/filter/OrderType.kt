/*
 * Order kinds the purchase filter can select, starting with ALL.
 */
package com.quavolio.ebook.fourth.ui.purchase.filter

enum class OrderType{
    ALL,BUY,RENT,BOOKCLUB
}
