/*
 * Shows each purchase download job as a list row and keeps that row in step with download
 * progress. The adapter reads jobs by position from the view model's data and passes each one to
 * its holder's bind, together with the click listener and a shared CompositeDisposable. bind fills
 * in the cover and title and sets the status views. It then subscribes to DownloadManager's
 * download and status subjects, and redraws the row through initStatus whenever an event's pk
 * matches the bound purchase.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

class DownloadListAdapter(private val vm: DownloadListViewModel, private val listener: ItemOnClickListener, private val compositeDisposable: CompositeDisposable) : RecyclerView.Adapter<DownloadListAdapter.DownloadListViewHolder>() {
    class DownloadListViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val cover: ImageView = view.findViewById<ImageView>(R.id.iv_cover)
        private val secret = view.findViewById<FrameLayout>(R.id.fl_secret_area)
        private val title: TextView = view.findViewById<TextView>(R.id.tv_title)
        private val progressBar: ProgressBar = view.findViewById<ProgressBar>(R.id.pb_download)
        private val open: Button = view.findViewById<Button>(R.id.btn_open)
        private val progresGroup: Group = view.findViewById<Group>(R.id.group_progress)
        private val failMessage: TextView = view.findViewById<TextView>(R.id.tv_fail_message)
        private val downloadFail: TextView = view.findViewById<TextView>(R.id.tv_download_fail)
        private val failGroup: Group = view.findViewById<Group>(R.id.group_fail)

        private lateinit var purchase: Purchase

        private var pk: String = ""
        private var vm: WeakReference<DownloadListViewModel>? = null

        /**
         * Each call adds two subscriptions to the shared composite and leaves those from earlier
         * calls in place until the composite is disposed. Because their filters read the pk field
         * at each event, they follow whichever purchase the holder currently shows.
         */
        fun bind(job: PurchaseDownloadJob, vm: DownloadListViewModel, listener: ItemOnClickListener, compositeDisposable: CompositeDisposable) {
            this.vm = WeakReference(vm)
            purchase = job.purchase
            // An invalid purchase ends binding here, so pk, the views and the click listeners keep
            // whatever an earlier bind set.
            if (!purchase.isValid) return
            pk = purchase.pk

            Extension.loadCoverImage(cover, purchase)

            if (purchase.isLock) {
                // Locked items hide the cover and show only the first character of the title
                secret.visibility = View.VISIBLE
                cover.visibility = View.INVISIBLE
                // A null title gives just "...", and "Novel" gives "N...".
                title.text = purchase.title.orEmpty().take(1) + "..."
            } else {
                secret.visibility = View.GONE
                cover.visibility = View.VISIBLE
                title.text = purchase.title
            }
            // Draws the job's current state at once, before any event arrives.
            initStatus(job)
            // Events are moved to the main thread because initStatus writes to views.
            val downloadEvent = DownloadManager.downloadSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { it.pk == pk }
                    .subscribe { t ->
                        initStatus(t)
                    }
            downloadEvent.disposeBy(compositeDisposable)

            val statusEvent = DownloadManager.statusSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { it.pk == pk }
                    .subscribe { t ->
                        initStatus(t)
                    }
            statusEvent.disposeBy(compositeDisposable)

            // The failure text, the progress bar and the open button all report the same
            // PurchaseOpen event for this purchase.
            downloadFail.setOnClickListener {
                listener.onClicked(ClickListenerType.PurchaseOpen(purchase))
            }
            progressBar.setOnClickListener {
                listener.onClicked(ClickListenerType.PurchaseOpen(purchase))
            }
            open.setOnClickListener {
                listener.onClicked(ClickListenerType.PurchaseOpen(purchase))
            }
        }

        /**
         * Maps the job's status to which of the progress group, open button and fail group is
         * shown. SUCCESS shows only the button, DOWNLOADING or PENDING only the progress group,
         * and ERROR only the fail group with its message. Any other status hides all three, and
         * progress is written first for every status.
         */
        private fun initStatus(item: DownLoadJob) {
            progressBar.progress = item.downloadProgress
            if (item.downloadStatus == DownloadStatus.SUCCESS) {
                progresGroup.visibility = View.GONE
                open.visibility = View.VISIBLE
                open.setBackgroundResource(R.drawable.btn_download_open)
                failGroup.visibility = View.GONE
            } else if (item.downloadStatus == DownloadStatus.DOWNLOADING || item.downloadStatus == DownloadStatus.PENDING) {
                progresGroup.visibility = View.VISIBLE
                open.visibility = View.INVISIBLE
                failGroup.visibility = View.GONE
            } else if (item.downloadStatus == DownloadStatus.ERROR) {
                progresGroup.visibility = View.GONE
                open.visibility = View.INVISIBLE
                failGroup.visibility = View.VISIBLE
                failMessage.text = item.failMessage
            } else {
                progresGroup.visibility = View.GONE
                failGroup.visibility = View.GONE
                open.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.download_list_item, parent, false)
        return DownloadListViewHolder(view)
    }

    override fun onBindViewHolder(holder: DownloadListViewHolder, position: Int) {
        // A position at or past the end of data leaves the holder unbound instead of throwing; for
        // example, with 3 jobs, position 3 is skipped.
        this.vm?.data?.let {
            if (it.size > position) {
                holder.bind(it[position], vm, listener, compositeDisposable)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null data list counts as empty.
        return vm?.data?.size ?: 0
    }
}
