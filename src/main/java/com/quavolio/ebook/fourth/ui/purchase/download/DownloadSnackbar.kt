/*
 * Shows the progress of queued purchase downloads in a bar-shaped fragment, driven by three
 * DownloadManager streams that are all observed on the main thread. Job events from
 * downloadSubject and statusSubject go through setContentView, which refreshes the progress bar on
 * every event but redraws the cover, title and counter only when the job changes. dataChange
 * events switch between the ongoing and failure groups and hide the whole view once all downloads
 * have succeeded. Subscriptions are created in onViewCreated and cleared in onDestroyView, so
 * callbacks that call requireView only run while a view exists.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class DownloadSnackbar : Fragment() {
    /**
     * Holds the stream subscriptions of the current view; it is replaced with a new container on
     * each onViewCreated and cleared in onDestroyView.
     */
    var disposeBag = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposeBag = CompositeDisposable()

        bindSubject()
        bindUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposeBag.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.download_snacbar, container, false)
    }

    /**
     * The job whose cover and title are currently drawn; setContentView compares against it to
     * skip redrawing, and the cancel button cancels its purchase.
     */
    var currentJob: PurchaseDownloadJob? = null

    private fun setContentView(job: PurchaseDownloadJob){
        // Events that arrive while there is no view draw nothing, and currentJob is left
        // unchanged.
        if(this.view != null){
            this.view?.visibility = View.VISIBLE
            initCancelButton()

            val pb = requireView().findViewById<ProgressBar>(R.id.pb_download_percent)
            // Progress is set before the disposed check, so a job whose disposable is already
            // disposed still shows its last progress but never becomes currentJob.
            pb.progress = job.downloadProgress

            if (job.disposable != null) {
                if (job.disposable!!.isDisposed) {
                    return
                }
            }
            // A new or different job rebinds the cover, title and counter; repeated events for the
            // same job only refresh the progress bar and the cancel button.
            if (currentJob == null || currentJob != job) {
                currentJob = job

                // The placeholder is a drawable id resolved from the theme attribute and is shown
                // until the thumbnail loads.
                GlideApp.with(this)
                    .load(currentJob?.purchase?.thumbnailUrl)
                    .placeholder(
                        Extension.getResourceId(
                            requireView().context,
                            R.attr.attr_default_image
                        )
                    )
                    .into(requireView().findViewById(R.id.iv_cover))

                // Comparing with true sends a null purchase or a null lock flag down the unlocked
                // branch.
                if (job.purchase?.isLock == true) {
                    val fl = requireView().findViewById<FrameLayout>(R.id.fl_secret_area)
                    fl.visibility = View.VISIBLE
                    val iv = requireView().findViewById<ImageView>(R.id.iv_cover)
                    iv.visibility = View.INVISIBLE

                    val tv = requireView().findViewById<TextView>(R.id.tv_title)
                    // Locked purchases show only the first character of the title plus "...", with
                    // the cover hidden behind the secret area.
                    tv.text = "${job.purchase?.title.orEmpty().take(1)}..."
                } else {
                    val fl = requireView().findViewById<FrameLayout>(R.id.fl_secret_area)
                    fl.visibility = View.GONE
                    val iv = requireView().findViewById<ImageView>(R.id.iv_cover)
                    iv.visibility = View.VISIBLE

                    val tv = requireView().findViewById<TextView>(R.id.tv_title)
                    tv.text = job.purchase?.title
                }

                // The counter is filled from currentIndex and totalCount as they are at the moment
                // the job changes; dataChange refreshes the same label later.
                val tv = requireView().findViewById<TextView>(R.id.tv_label)
                tv.text = getString(
                    R.string.download_snacbar,
                    DownloadManager.currentIndex,
                    DownloadManager.totalCount
                )
            }
        }
    }

    private fun initCancelButton() {
        // The cancel button is visible only while DownloadManager reports an active download.
        if (DownloadManager.isDownloading) {
            val btn = requireView().findViewById<ImageButton>(R.id.btn_cancel)
            btn.visibility = View.VISIBLE
        } else {
            val btn = requireView().findViewById<ImageButton>(R.id.btn_cancel)
            btn.visibility = View.GONE
        }
    }

    private fun bindSubject() {
        DownloadManager.downloadSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // Only PurchaseDownloadJob values are drawn; any other emitted value is ignored.
                when (it) {
                    is PurchaseDownloadJob -> setContentView(it)
                }
            }, {

            }).disposeBy(disposeBag)

        //상태 변경 구독.
        DownloadManager.statusSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setContentView(it)
            }
            .disposeBy(disposeBag)

        DownloadManager.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                //다운로드 큐에 새로운 다운로드가 추가되면 모드는 활성화 시켜야 함.
                requireView().findViewById<Group>(R.id.gp_ongoing).visibility =
                    View.VISIBLE
                // Each data change first resets the bar to the ongoing state; the failure group is
                // shown again below only if its conditions still hold.
                requireView().findViewById<Group>(R.id.gp_fail).visibility = View.GONE
                initCancelButton()

                val tv = requireView().findViewById<TextView>(R.id.tv_label)
                tv.text = getString(
                    R.string.download_snacbar,
                    DownloadManager.currentIndex,
                    DownloadManager.totalCount
                )

                if (DownloadManager.isAllSuccess) {
                    this.view?.visibility = View.GONE
                } else {
                    //전권성공이 아니면서, 실패한 도서가 존재하고 현재 다운로드 작업중인 요소가 없다면 관련한 view 표시.
                    val downloadFailCount = DownloadManager.failCount
                    // The failure panel replaces the progress panel only when something failed and
                    // nothing is downloading, so failCount 2 while a download is still running
                    // keeps the ongoing group.
                    if (downloadFailCount > 0 && !DownloadManager.isDownloading) {
                        requireView().findViewById<Group>(R.id.gp_ongoing).visibility =
                            View.GONE
                        requireView().findViewById<Group>(R.id.gp_fail).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_fail).text = getString(
                            R.string.download_fail_snackbar_msg,
                            Extension.getNumberFormat(downloadFailCount)
                        )
                    }
                    this.view?.visibility = View.VISIBLE
                }
            }
            .disposeBy(disposeBag)
    }

    /**
     * The listeners read currentJob at click time, so cancel acts on the job that was drawn last
     * and does nothing before the first job arrives.
     */
    fun bindUI() {
        requireView().findViewById<ImageButton>(R.id.btn_cancel).setOnClickListener {
            if (currentJob != null) {
                DownloadManager.cancel(currentJob!!.purchase)
            }
        }

        requireView().findViewById<ImageButton>(R.id.btn_download_list).setOnClickListener {
            DownloadManager.downloadInterface?.moveDownloadList(this.activity)
        }
    }
}
