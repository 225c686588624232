/*
 * Holds a user's order list, each order with its number, ID, goods name and date string.
 */
package com.quavolio.ebook.fourth.api.response

class ResGetMyOrderList : ResEbook() {

    var OrderList: ArrayList<EbookMyOrder>? = null

    class EbookMyOrder {
        var ORD_NO: Int = 0
        var ORD_ID: String = ""
        var GOODS_NM: String = ""
        var ORD_DTS: String = ""
    }
}
