/*
 * Reads Purchase fields under lending names, stringifying sellerOrderCd and ebookId.
 */
package com.quavolio.library.daegu

import com.quavolio.ebook.fourth.db.data.Purchase

val Purchase.lendingIdx : Int get () = this.purchaseListSeq
val Purchase.userId : String get () = this.sellerOrderCd.toString()
val Purchase.contentKey : String get () = this.ebookId.toString()
