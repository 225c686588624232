/*
 * Displays the downloads held by DownloadListViewModel and redraws them whenever the view model's
 * dataChange stream emits. The bottom button's role follows DownloadManager.isDownloading. While
 * downloads run, it cancels them all. Otherwise it clears the list and closes the screen. Tapping
 * an item opens the viewer behind a password check if the purchase is already downloaded, and
 * starts its download if not.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity

import io.reactivex.android.schedulers.AndroidSchedulers

class DownloadListActivity : Yes24Activity(), ItemOnClickListener {
    lateinit var viewModel: DownloadListViewModel
    private lateinit var downloadAdapter: DownloadListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_list_activity)
        viewModel = ViewModelProviders.of(this)[DownloadListViewModel::class.java]
        bindSubject()
        bindAdapter()
        bindUI()
    }

    private fun bindSubject() {
        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The list is redrawn only while not every download has succeeded, but the button
                // label is re-evaluated on every emission.
                if (DownloadManager.isAllSuccess.not()) {
                    downloadAdapter.notifyDataSetChanged()
                }
                initButtonText()
            }.disposeBy(compositeDisposable)
    }

    /**
     * The label reflects the downloading state only at the moment of the call, so it must be
     * called again whenever that state may change.
     */
    private fun initButtonText() {
        if (DownloadManager.isDownloading) {
            findViewById<Button>(R.id.btn_cancel_all).text = getString(R.string.download_cancel_all)
        } else {
            findViewById<Button>(R.id.btn_cancel_all).text = getString(R.string.ok)
        }
    }

    private fun bindAdapter() {
        downloadAdapter = DownloadListAdapter(viewModel, this, compositeDisposable)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The divider is added only when the RecyclerView has no decoration yet. If the drawable
        // cannot be loaded, the decoration keeps its default divider.
        if (recyclerView.itemDecorationCount == 0) {
            val dividerItemDecoration = DividerItemDecoration(
                recyclerView.context,
                LinearLayoutManager(recyclerView.context).orientation
            )
            val drawable = ContextCompat.getDrawable(
                recyclerView.context,
                R.drawable.recycler_divider
            )
            drawable?.let { dividerItemDecoration.setDrawable(it) }

            recyclerView.addItemDecoration(dividerItemDecoration)
        }
        recyclerView.adapter = downloadAdapter
    }

    private fun bindUI() {
        initButtonText()
        // isDownloading is read at click time rather than inferred from the label, so the action
        // matches the current state even if the label is stale.
        findViewById<Button>(R.id.btn_cancel_all).setOnClickListener {
            if (DownloadManager.isDownloading) {
                viewModel.cancelAll()
            } else {
                viewModel.downloadClear()
                finish()
            }
        }
        findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
            finish()
        }
    }

    /**
     * Only PurchaseOpen clicks are handled; every other click type is ignored.
     */
    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.PurchaseOpen -> {
                if (clicked.purchase.isDownload) {
                    PasswordCheckerActivity.openViewer(this, clicked.purchase.pk)
                } else {
                    download(clicked.purchase)
                }

            }
            else -> {}
        }
    }
}
