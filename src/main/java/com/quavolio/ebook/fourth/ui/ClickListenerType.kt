/*
 * Closed set of click events sent through ItemOnClickListener. Each case carries the data its
 * handler needs: a purchase, a shelf key, a list of purchases, a title, an annotation, a
 * table-of-contents entry or a page index.
 */
package com.quavolio.ebook.fourth.ui

import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocModel

sealed class ClickListenerType {
    class PurchaseDetail(val purchase: Purchase) : ClickListenerType()
    class PurchaseOpen(val purchase: Purchase) : ClickListenerType()
    class ShelfOpen(val pk: String) : ClickListenerType()
    class PurchaseMove(val purchaseList: List<Purchase>) : ClickListenerType()
    class HistorySelect(val title: String) : ClickListenerType()
    /**
     * Carries no data, so one shared instance serves every image click.
     */
    object CollectImageClick : ClickListenerType()
    class AnnotationClick(val annotation: Annotation) : ClickListenerType()
    class TocClick(val tocItem: EpubTocModel.TocObject) : ClickListenerType()
    class ComicTocClick(val index: Int) : ClickListenerType()
}
