/*
 * Syncs a purchase's annotations and last-read position with the server. The key-based call reads
 * the purchase from Realm and sends the request. It rejects result codes other than 100, then
 * stores the parsed sync info, last-read record and annotations before emitting the record. The
 * viewer call wraps it into a flag, a message and a deferred move action.
 */
package com.quavolio.ebook.fourth.viewModel

import android.content.Context
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.parser.AnnotationParser
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Extension
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlin.io.use

class EbookPackageViewModel: EbookPackageInterface {

    companion object {
        var ebookPackageInterface: EbookPackageInterface? = null
    }

    override fun syncAnnotation(pk: String, isOpen: Boolean): Single<LastRead> {
        return Observable.just(Pair(pk, isOpen))
                .observeOn(Schedulers.io())
                .map { pair ->
                    val request = Realm.getDefaultInstance().use {
                        // Refreshing first lets this background Realm see the latest committed
                        // purchase. use closes the instance even when a missing purchase throws.
                        it.refresh()
                        val purchase = Model.purchase.select(pk, it)
                        if(purchase == null) {
                            throw Errors.error
                        } else {
                            // The second converter truncates a double and returns it as a float,
                            // so 42.7 becomes 42.0.
                            RequestBuilder.annotaionRequest(purchase, pair.second, { s: String? -> s.toString() }, { d: Double -> d.toInt().toFloat() })
                        }
                    }
                    request
                }
                .flatMap { API.request(it) }
                .filter {
                    // A non-100 code becomes an error carrying the server message, or an empty one
                    // when that is null.
                    if (it.resultCode != 100) throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
                    true
                }
                .map { AnnotationParser().parse(it) }
                .map {
                    Realm.getDefaultInstance().use { realm ->
                        it.first?.run { Model.sycnInfo.update(pk, this, realm) }
                        it.second?.run { Model.sycnInfo.updateLastReadDefault(pk, this, realm) }
                        // An empty annotation list skips renew and leaves the stored annotations
                        // as they are.
                        it.third?.takeIf { it.isNotEmpty() }?.run { Model.annotation.renew(this, realm) }
                        // The writes above happen before this check, so they persist even when a
                        // missing last-read record makes the chain fail.
                        it.second?.run { this } ?: throw Errors.responseNoLastReadInfo
                    }
                }
                .singleOrError()
    }

    override fun syncAnnotation(context: Context, viewModel: ViewerViewModel, isOpen: Boolean): Single<Triple<Boolean, String, () -> Unit>> = viewModel.purchase.run {
        // These values are read before the sync runs, so the comparison uses what the purchase
        // held before this call.
        val deviceSyncDate = lastReadDate
        val purchaseChapterNo = syncInfo?.syncLastPage_chapterNo
        val startPath = syncInfo?.syncLastPage_startPath
        val isEpub = Extension.isEpub(this)
        syncAnnotation(pk, isOpen)
                .map {
                    // Moving is offered only when the server's last-read update is newer than the
                    // device's.
                    // For an EPUB, only when the server's position is another place in the same
                    // chapter.
                    val shouldMove = (it.lastUpdateDate > deviceSyncDate) &&
                        (if (isEpub) purchaseChapterNo == it.chapterNo && startPath != it.startPath else true)
                    // The percent is truncated, so 57.9 shows as 57.
                    val message = context.getString(R.string.move_server_last_read, it.deviceName, DateUtil.dateFormatChanger(it.lastUpdateDate, DateUtil.BOOK_CLUB_DATE_PATTERN, DateUtil.LAST_READ_PATTERTN), it.percent.toInt())
                    // The move is only wrapped here and runs only if the caller invokes the
                    // action.
                    val action = { viewModel.moveServerPage(it.chapterNo, it.startPath, it.percent) }
                    Triple(shouldMove, message, action)
                }
    }
}
