/*
 * Holds one taste-matched book entry, with every field defaulting to zero or an empty string.
 */
package com.quavolio.ebook.fourth.ui.life.api

class TasteBook {
    var goodsNo:Int=0
    var dispNo:String=""
    var imageUrl:String=""
    var linkUrl:String=""
}
