/*
 * Fills one grid thumbnail for a purchased book: the cover, the new, audio and lock badges, the
 * read progress, the download button and the rental or bookclub label. bind first resets the state
 * that later steps change only in some cases, then splits meta items from single items and finally
 * branches on saleType. Download state comes from DownloadManager. The current job is applied
 * once, and after that statusSubject events matching pk go through initStatus on the main thread.
 * Taps are passed to the listener as ClickListenerType events.
 */
package com.quavolio.ebook.fourth.ui.purchase.adapter

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.Const.IS_NOT_DOWNLOADED
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.purchase.download.PurchaseDownloadJob
import com.quavolio.ebook.fourth.util.getNumberFormat
import com.quavolio.ebook.fourth.util.getString
import com.quavolio.ebook.fourth.util.isAudio
import com.quavolio.ebook.fourth.util.isFakeRentPurchase
import com.quavolio.ebook.fourth.util.isMeta
import com.quavolio.ebook.fourth.util.isModified
import com.quavolio.ebook.fourth.util.loadCoverImage
import com.quavolio.ebook.fourth.util.TimeUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

class PurchaseThumbViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    val cover: ImageView = view.findViewById(R.id.iv_cover)
    val type: TextView = view.findViewById(R.id.tv_purchase_type)
    val download: Button = view.findViewById(R.id.btn_download)
    val readProgress: ProgressBar = view.findViewById(R.id.pb_read_percent)
    val readPercent: TextView = view.findViewById(R.id.tv_read_percent)
    val detail: ImageButton = view.findViewById(R.id.btn_purchase_more)
    val secret: FrameLayout = view.findViewById(R.id.fl_secret_area)
    val new: ImageView = view.findViewById(R.id.iv_new)
    val bookmark: ImageView = view.findViewById(R.id.iv_bookmark)
    val update: TextView = view.findViewById(R.id.tv_update)
    val audio: ImageView = view.findViewById(R.id.iv_audio_icon)

    private var vm: WeakReference<PurchaseListAdapter.PurchaseListInterface>? = null
    /**
     * Key that the status filter compares against. The filter lambda reads this field when each
     * event arrives, so after a rebind it matches the new purchase.
     */
    private var pk: String = ""
    /**
     * Subscription made by the latest bind, kept so the next bind can remove and dispose it.
     */
    private var statusDisposable: Disposable? = null

    fun bind(purchase: Purchase, vm: PurchaseListAdapter.PurchaseListInterface, listener: ItemOnClickListener, compositeDisposable: CompositeDisposable) {
        // An invalid purchase returns before anything is touched, so the views and the old
        // subscription stay as the previous bind left them.
        if (purchase.isValid().not())
            return

        this.vm = WeakReference(vm)
        this.pk = purchase.pk

        // setRentView dims the cover for an expired rental, so the filter is cleared first; a
        // recycled holder would otherwise dim an unrelated book.
        cover.colorFilter = null

        cover.loadCoverImage(purchase)

        if (purchase.download == IS_NOT_DOWNLOADED)
            new.visibility = View.VISIBLE
        else
            new.visibility = View.INVISIBLE

        if (purchase.isAudio)
            audio.visibility = View.VISIBLE
        else
            audio.visibility = View.GONE

        // A locked purchase hides the cover behind the secret area.
        if (purchase.isLock) {
            secret.visibility = View.VISIBLE
            cover.visibility = View.GONE
        } else {
            secret.visibility = View.GONE
            cover.visibility = View.VISIBLE
        }

        view.context.also {
            // The percent is cut down by toInt, so 42.9 shows as 42; missing sync info shows 0.
            readPercent.text = it.getString(R.string.read_percent, purchase.syncInfo?.syncEbookList_lastReadPercent?.toInt() ?: 0)
        }

        readProgress.progress = purchase.syncInfo?.syncEbookList_lastReadPercent?.toInt() ?: 0

        // These are reset before the branches because later steps may disable the button (not
        // uploaded, expired rental) or select it (pending).
        download.isEnabled = true
        download.isSelected = false

        bookmark.visibility = View.GONE
        update.visibility = View.GONE

        // A meta item shows a count of its children on the button instead of read progress. If
        // there is a last-ordered child, its cover replaces the one loaded above.
        if (purchase.isMeta) {
            download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_download_arrow_selector, 0)
            download.text = view.context.getString(R.string.purchase_detail_count, vm.getCountOfChildren(purchase).getNumberFormat())
            download.visibility = View.VISIBLE
            readProgress.visibility = View.GONE
            readPercent.visibility = View.GONE
            type.visibility = View.INVISIBLE

            val last = vm.getLastOrderChild(purchase)
            if (last != null)
                cover.loadCoverImage(last)
        } else {
            if (vm.getBookmarkExist(purchase))
                bookmark.visibility = View.VISIBLE

            if (purchase.isModified)
                update.visibility = View.VISIBLE

            download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_download_selector, 0)
            type.visibility = View.VISIBLE

            // For an item that is not downloaded, only isCdnUpload == 1 allows a download. Any
            // other value shows the ready text with no icon and a disabled button.
            if (purchase.isDownload.not()) {
                if (purchase.isCdnUpload == 1) {
                    download.text = getString(R.string.download)
                    download.isEnabled = true
                } else {
                    download.text = getString(R.string.ready)
                    download.isEnabled = false
                    download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            setDownloadedView(purchase.isDownload)
        }

        // With saleType 1, the label shows only for a fake rent purchase. Types 2 and 3 always get
        // the rent view. Other values keep the type visibility set above.
        when (purchase.saleType) {
            1 -> {
                if (purchase.isFakeRentPurchase())
                    setRentView(purchase)
                else
                    type.visibility = View.INVISIBLE
            }
            2, 3 -> {
                setRentView(purchase)
            }
            else -> { }
        }

        // Applying the current job first shows a pending or running download without waiting for
        // the next event.
        initStatus(DownloadManager.getDownloadJob(pk))
        statusDisposable?.let {
            compositeDisposable.remove(it)
            it.dispose()
        }
        // observeOn the main thread is needed because initStatus changes views.
        val disposable = DownloadManager.statusSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.pk == pk }
                .subscribe {
                    initStatus(it)
                }
        // The subscription lives until the caller's CompositeDisposable is cleared or this holder
        // is bound again, which removes the subscription from the earlier bind.
        statusDisposable = disposable
        disposable disposeBy compositeDisposable

        //도서 상세
        detail.setOnClickListener {
            listener.onClicked(ClickListenerType.PurchaseDetail(purchase))
        }

        //다운로드 클릭
        download.setOnClickListener {
            listener.onClicked(ClickListenerType.PurchaseOpen(purchase))
        }

        view.setOnClickListener {
            // A row tap opens only downloaded or meta items. The button sends PurchaseOpen on
            // every tap, but it cannot be tapped while disabled.
            if (purchase.isDownload || purchase.isMeta) {
                listener.onClicked(ClickListenerType.PurchaseOpen(purchase))
            }
        }

        // Returning true consumes the long press, so no plain click follows it.
        view.setOnLongClickListener {
            listener.onClicked(ClickListenerType.PurchaseDetail(purchase))
            true
        }

    }

    /**
     * A downloaded item swaps the button for read progress. INVISIBLE keeps the button's space in
     * the layout, while the progress views use GONE when hidden.
     */
    private fun setDownloadedView(isDownload: Boolean) {
        if (isDownload) {
            download.visibility = View.INVISIBLE
            readProgress.visibility = View.VISIBLE
            readPercent.visibility = View.VISIBLE
        } else {
            download.visibility = View.VISIBLE
            readProgress.visibility = View.GONE
            readPercent.visibility = View.GONE
        }
    }

    /**
     * Shows the job state on the button and overwrites any text bind set, including a meta child
     * count. A null job or any other status leaves the button unchanged. ERROR puts the plain
     * download text back so the user can retry.
     */
    private fun initStatus(job: PurchaseDownloadJob?) {
        if (job != null)
            when (job.downloadStatus) {
                DownloadStatus.PENDING -> {
                    download.isSelected = true
                    download.text = getString(R.string.download_pending)
                }
                DownloadStatus.DOWNLOADING -> {
                    download.isSelected = false
                    download.text = getString(R.string.downloading)
                }
                DownloadStatus.ERROR -> {
                    download.isSelected = false
                    download.text = getString(R.string.download)
                }
                else -> { }
            }
    }

    /**
     * Sale types 1 and 2 show a rental label and type 3 a bookclub label. If the rental has
     * expired, the label gets an over suffix, the cover is dimmed and the button is disabled.
     */
    private fun setRentView(purchase: Purchase) {
        type.visibility = View.VISIBLE
        when (purchase.saleType) {
            1, 2 -> {
                when {
                    TimeUtil.isRentExpire(purchase) -> {
                        type.text = getString(R.string.rent) + view.context.getString(R.string.remain_date_over)

                        cover.setColorFilter(ContextCompat.getColor(view.context, R.color.cover_dim))
                        type.setBackgroundResource(R.drawable.rent_over_border)
                        download.isEnabled = false
                    }
                    else -> {
                        // A rental that is not downloaded shows its full rent period. Once
                        // downloaded, it shows the time left until rentEndDate.
                        if (purchase.download == IS_NOT_DOWNLOADED) {
                            type.text = view.context.getString(R.string.period_label_not_downloaded, purchase.rentPeriod)
                        } else {
                            type.text = TimeUtil.getRentRemainDate(view.context, purchase.rentEndDate)
                        }
                        type.setBackgroundResource(R.drawable.rent_remain_border)
                    }
                }
            }
            3 -> {
                when {
                    TimeUtil.isRentExpire(purchase) -> {
                        type.text = getString(R.string.bookclub) + view.context.getString(R.string.remain_date_over)

                        cover.setColorFilter(ContextCompat.getColor(view.context, R.color.cover_dim))
                        type.setBackgroundResource(R.drawable.rent_over_border)
                        download.isEnabled = false
                    }
                    else -> {
                        // An active bookclub item shows only the plain bookclub text with its own
                        // border.
                        type.text = getString(R.string.bookclub)
                        type.setBackgroundResource(R.drawable.bookclub_border)
                    }
                }
            }
        }
    }

}
