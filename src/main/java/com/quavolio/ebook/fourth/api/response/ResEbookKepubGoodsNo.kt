/*
 * Holds goods, ebook and display identifiers, each null until set.
 */
package com.quavolio.ebook.fourth.api.response

class ResEbookKepubGoodsNo : ResBaseObject() {

    var GOODS_NO: String? = null
    var EBOOK_ID: String? = null
    var EBOOK_CODE: String? = null
    var DISP_NO: String? = null
}
