/*
 * Fills one row of the purchase list from a Purchase, setting visibility, text and click handlers
 * from its fields and from queries on the list interface passed to bind. bind first resets what a
 * reused row may still show. It then picks a layout for grouped (meta) entries or single titles,
 * adds rental or book club labels by saleType, and finally applies the current download job and
 * subscribes to DownloadManager status updates for this row's pk. Each subscription goes into the
 * caller's CompositeDisposable, so clearing that container is what stops the updates.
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

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.purchase.download.PurchaseDownloadJob
import com.quavolio.ebook.fourth.util.TimeUtil
import com.quavolio.ebook.fourth.util.clearWordWrap
import com.quavolio.ebook.fourth.util.getNumberFormat
import com.quavolio.ebook.fourth.util.getString
import com.quavolio.ebook.fourth.util.isAudio
import com.quavolio.ebook.fourth.util.isFakeRentPurchase
import com.quavolio.ebook.fourth.util.isMeta
import com.quavolio.ebook.fourth.util.isModified
import com.quavolio.ebook.fourth.util.loadCoverImage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

/**
 * Looks up every child view once per row, so each bind only changes properties and never searches
 * the layout again.
 */
class PurchaseViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    val cover: ImageView = view.findViewById(R.id.iv_cover)
    val type: TextView = view.findViewById(R.id.tv_purchase_type)
    val author: TextView = view.findViewById(R.id.tv_author)
    val title: TextView = view.findViewById(R.id.tv_title)
    val download: Button = view.findViewById(R.id.btn_download)
    val readProgress: ProgressBar = view.findViewById(R.id.pb_read_percent)
    val readPercent: TextView = view.findViewById(R.id.tv_read_percent)
    val detail: ImageButton = view.findViewById(R.id.btn_purchase_more)
    val secret: FrameLayout = view.findViewById(R.id.fl_secret_area)
    val new: ImageView = view.findViewById(R.id.iv_new)
    val bookmark: ImageView = view.findViewById(R.id.iv_bookmark)
    val update: TextView = view.findViewById(R.id.tv_update)
    val audio: ImageView = view.findViewById(R.id.iv_audio_icon)

    /**
     * Weak reference to the list interface from the most recent bind.
     */
    private var vm: WeakReference<PurchaseListAdapter.PurchaseListInterface>? = null
    /**
     * Key of the purchase last bound, empty before the first bind. The status filter reads this
     * field when each event arrives, not when it subscribes.
     */
    private var pk: String = ""

    fun bind(purchase: Purchase, vm: PurchaseListAdapter.PurchaseListInterface, listener: ItemOnClickListener, compositeDisposable: CompositeDisposable) {
        // An invalid purchase returns at once, so the row keeps whatever it showed before.
        if (!purchase.isValid) return
        this.vm = WeakReference(vm)
        this.pk = purchase.pk
        // Clears the dimming that setRentView puts on expired rentals, which would otherwise stay
        // on a reused row.
        cover.colorFilter = null

        cover.loadCoverImage(purchase)
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // rows.
        if (purchase.download == Const.IS_NOT_DOWNLOADED)
            new.visibility = View.VISIBLE
        else
            new.visibility = View.INVISIBLE

        if (purchase.isAudio)
            audio.visibility = View.VISIBLE
        else
            audio.visibility = View.GONE

        if (purchase.isLock) {
            // Locked items hide the cover and author and show only the first letter of the title
            secret.visibility = View.VISIBLE
            cover.visibility = View.INVISIBLE
            author.visibility = View.INVISIBLE
            // Shows only the first character, for example "Hello" becomes "H..." and a null title
            // becomes "...".
            title.text = "${purchase.title.orEmpty().take(1)}..."
        } else {
            secret.visibility = View.GONE
            cover.visibility = View.VISIBLE
            author.visibility = View.VISIBLE
            title.text = purchase.title?.clearWordWrap()
        }
        // toInt truncates, so 42.9 percent shows as 42; with no sync info both the text and the
        // bar show 0.
        readPercent.text = view.context.getString(R.string.read_percent, purchase.syncInfo?.syncEbookList_lastReadPercent?.toInt() ?: 0)
        readProgress.progress = purchase.syncInfo?.syncEbookList_lastReadPercent?.toInt() ?: 0
        // Defaults for a reused row; the branches below, setRentView and initStatus may each
        // change them again.
        download.isEnabled = true
        download.isSelected = false
        bookmark.visibility = View.GONE
        update.visibility = View.GONE
        // A meta entry shows its child count on the button and hides the reading progress. It
        // swaps the cover for the last ordered child's cover when one exists.
        if (purchase.isMeta) {
            download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_download_arrow_selector, 0)
            download.text = view.context.getString(R.string.purchase_detail_count, vm.getCountOfChildren(purchase).getNumberFormat())
            download.visibility = View.VISIBLE
            readProgress.visibility = View.GONE
            readPercent.visibility = View.GONE
            type.visibility = View.GONE
            vm.getLastOrderChild(purchase)?.also { cover.loadCoverImage(it) }
        } else {
            if (vm.getBookmarkExist(purchase)) {
                bookmark.visibility = View.VISIBLE
            }
            if (purchase.isModified) {
                update.visibility = View.VISIBLE
            }
            download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_download_selector, 0)
            type.visibility = View.VISIBLE
            // For a title not yet downloaded, the button enables download only when isCdnUpload is
            // 1. Any other value shows a disabled "ready" label with no icon.
            if (!purchase.isDownload) {
                if (purchase.isCdnUpload == 1) {
                    download.text = getString(R.string.download)
                    download.isEnabled = true
                } else {
                    download.text = getString(R.string.ready)
                    download.isEnabled = false
                    download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            // A downloaded title hides the button but keeps its space, and shows the reading
            // progress instead.
            setDownloadedView(purchase.isDownload)
        }
        // saleType 1 gets a label only for a fake rent purchase, 2 and 3 always get one, and any
        // other value leaves type as the branch above set it. For 2 and 3 the label appears even
        // on meta entries.
        when (purchase.saleType) {
            1 -> {
                if (purchase.isFakeRentPurchase())
                    setRentView(purchase)
                else
                    type.visibility = View.GONE
            }
            2, 3 -> { setRentView(purchase) }
        }

        // Applies the current job state at once, then follows later changes on the main thread.
        // Both paths can overwrite the button text chosen above.
        initStatus(DownloadManager.getDownloadJob(pk))
        DownloadManager.statusSubject.observeOn(AndroidSchedulers.mainThread())
                .filter { it.pk == pk }
                .subscribe({ initStatus(it) }).disposeBy(compositeDisposable)
        author.text = purchase.authorName
        detail.setOnClickListener { listener.onClicked(ClickListenerType.PurchaseDetail(purchase)) }
        download.setOnClickListener { listener.onClicked(ClickListenerType.PurchaseOpen(purchase)) }
        // A tap on the row opens the title only when it is downloaded or meta; otherwise only the
        // download button responds.
        view.setOnClickListener {
            if (purchase.isDownload || purchase.isMeta)
                listener.onClicked(ClickListenerType.PurchaseOpen(purchase))
        }
        view.setOnLongClickListener {
            listener.onClicked(ClickListenerType.PurchaseDetail(purchase))
            // Returning true consumes the long press, so it does not also count as a click.
            true
        }
    }

    /**
     * Shows the sale type label. An expired rental or book club entry dims the cover and disables
     * the download button.
     */
    private fun setRentView(purchase: Purchase) {
        type.visibility = View.VISIBLE
        // saleType 1 and 2 are handled as rentals and 3 as book club; any other value only makes
        // the label visible.
        when (purchase.saleType) {
            1, 2 -> {
                if (TimeUtil.isRentExpire(purchase)) {
                    type.text = getString(R.string.rent) + view.context.getString(R.string.remain_date_over)
                    cover.setColorFilter(ContextCompat.getColor(view.context, R.color.cover_dim))
                    type.setBackgroundResource(R.drawable.rent_over_border)
                    download.isEnabled = false
                } else {
                    // Before download the label shows the rent period; after download it shows the
                    // time left until rentEndDate.
                    if (purchase.download == Const.IS_NOT_DOWNLOADED)
                        type.text = view.context.getString(R.string.period_label_not_downloaded, purchase.rentPeriod)
                    else
                        type.text = view.context.let { TimeUtil.getRentRemainDate(it, purchase.rentEndDate) }
                    type.setBackgroundResource(R.drawable.rent_remain_border)
                }
            }
            3 -> {
                if (TimeUtil.isRentExpire(purchase)) {
                    type.text = getString(R.string.bookclub) + view.context.getString(R.string.remain_date_over)
                    cover.setColorFilter(ContextCompat.getColor(view.context, R.color.cover_dim))
                    type.setBackgroundResource(R.drawable.rent_over_border)
                    download.isEnabled = false
                } else {
                    type.text = getString(R.string.bookclub)
                    type.setBackgroundResource(R.drawable.bookclub_border)
                }
            }
        }
    }

    /**
     * Switches between the download button and the reading progress; INVISIBLE keeps the button's
     * space.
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
     * With no job the button stays as bind left it. PENDING marks it selected, DOWNLOADING clears
     * that and shows progress text, ERROR brings back the download label, and any other status
     * changes nothing.
     */
    private fun initStatus(job: PurchaseDownloadJob?) {
        if (job != null) {
            when (job.downloadStatus) {
                DownloadStatus.PENDING -> {
                    download.setSelected(true)
                    download.text = getString(R.string.download_pending)
                }
                DownloadStatus.DOWNLOADING -> {
                    download.setSelected(false)
                    download.text = getString(R.string.downloading)
                }
                DownloadStatus.ERROR -> {
                    download.setSelected(false)
                    download.text = getString(R.string.download)
                }
                else -> {
                }
            }
        }
    }
}
