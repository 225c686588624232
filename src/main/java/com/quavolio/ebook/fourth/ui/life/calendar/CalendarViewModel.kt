package com.quavolio.ebook.fourth.ui.life.calendar

import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.viewModel.ViewModel
import com.quavolio.ebook.fourth.viewModel.ViewModelChange

/**
 * The library's books as the reading-life screens see them: whether a book's cover is hidden, its
 * type, taking a book off the read calendar, and the purchased books (one row a book) that can be
 * added to it.
 */
class CalendarViewModel : ViewModel<Purchase>() {

    /** A book whose cover is locked in the library is shown hidden here too. */
    fun checkHidden(ebookId: String): Boolean = Model.purchase.selectBook(ebookId)?.isLock ?: false

    /** true for a book read by percent, false for a PDF, read by page. */
    fun checkbookType(ebookId: String): Boolean = Model.purchase.selectBook(ebookId)?.isPdf() != true

    /** The book leaves the read calendar of that day ("yyyy-MM-dd") and becomes unread. */
    fun delBook(ebookId: String, date: String) {
        val (year, month, day) = date.split("-")
        RequestBuilder.doEbookReadList(listOf(ebookId), year, month, day, ReadStatus.UN_READ)
            .subscribe({}, {}).disposeBy(disposeBag)
    }

    fun selectAll() = search(null)

    fun search(text: String?) {
        val userNo = Model.login.loginedUser()?.userNo ?: -1
        resetData(Model.purchase.getPurchase(PurchaseFilter(viewType = ViewType.NORMAL), PurchaseSort(), text, userNo, null, -1).first)
        dataChange.onNext(ViewModelChange.dataChanged)
    }
}
