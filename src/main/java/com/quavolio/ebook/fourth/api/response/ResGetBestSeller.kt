/*
 * Holds a list of goods entries for a bestseller response. The list stays null until assigned.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.ArrayList

class ResGetBestSeller : ResYes24BaseObject() {
    var cateGoodsList : ArrayList<Goods>? = null

    inner class Goods{
        var goodsNo = 0
        var seq = ""
        var imageUrl= ""
        var linkUrl =""
    }
}
