/*
 * Shows a settings screen that lists fonts from a FontViewModel and lets the user download, delete
 * or bulk-download them. The adapter reads rows straight from fontViewModel.data, and each row is
 * either a header or a font item. Every emission of the model's dataChange stream closes the
 * progress indicator that onCreate opens and rebinds the whole list. While a row is bound, it
 * follows DownloadManager.downloadSubject for its own font to show progress and cancel controls.
 * All subscriptions are added to the activity's compositeDisposable.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.UserFileType
import com.quavolio.ebook.fourth.ViewType
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.db.FontPosType
import com.quavolio.ebook.fourth.ui.ProgressUtil
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class FontManageActivity : Yes24Activity() {

    /**
     * Shared by the adapter and onCreate: the adapter reads data from it, and onCreate listens to
     * its dataChange stream.
     */
    val fontViewModel = FontViewModel()

    /**
     * Builds its rows from fontViewModel.data at bind time and keeps no copy, so the list only
     * changes on screen after notifyDataSetChanged.
     */
    inner class FontListAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class HeaderViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        inner class ItemViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            /**
             * Holds this row's current download-progress subscription, so that rebinding a
             * recycled holder can remove the old one first.
             */
            var downloadDisposable: Disposable? = null
        }

        // Any view type other than the header ordinal gets an item holder, including the fallback
        // type used when data is null.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: RecyclerView.ViewHolder
            if (viewType == ViewType.TYPE_HEADER.ordinal) {
                val valueView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_font_header, parent, false)
                view = HeaderViewHolder(valueView)
            } else {
                val valueView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_font, parent, false)
                view = ItemViewHolder(valueView)
            }
            return view
        }

        override fun getItemCount(): Int {
            // Returns 0 while the model has no data yet, so the list stays empty until the first
            // dataChange.
            return fontViewModel.data?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // Uses the row's ViewType ordinal. It falls back to TYPE_ITEM when data or the row's
            // viewType is null, which onCreateViewHolder then treats as an item.
            return fontViewModel.data?.get(position)?.viewType?.ordinal ?: ViewType.TYPE_ITEM.ordinal
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = fontViewModel.data?.get(position)
            if (data != null) {
                if (holder is HeaderViewHolder) {
                    // The first header is the built-in fonts section. Every other header is the
                    // user-added fonts section, and both share one layout with one part hidden.
                    if (position == 0) {
                        holder.mView.findViewById<LinearLayout>(R.id.ll_font_header_default).visibility = View.VISIBLE
                        holder.mView.findViewById<LinearLayout>(R.id.ll_font_header_user).visibility = View.GONE

                        // The bulk-download action is shown only when the model reports at least
                        // one font that can still be downloaded.
                        holder.mView.findViewById<TextView>(R.id.tv_default_font_add_all).visibility =
                            if (fontViewModel.isExistDownloadFont()) View.VISIBLE else View.GONE

                        holder.mView.findViewById<TextView>(R.id.tv_default_font_add_all).setOnClickListener {
                            checkUseDataDialog(R.string.msg_font_download_all_data, R.string.msg_font_download_all) {
                                if (it) {
                                    fontViewModel.downloadAllDownloadFont()
                                }
                            }
                        }


                    } else {
                        holder.mView.findViewById<LinearLayout>(R.id.ll_font_header_default).visibility =
                            View.GONE
                        holder.mView.findViewById<LinearLayout>(R.id.ll_font_header_user).visibility =
                            View.VISIBLE

                        holder.mView.findViewById<ImageView>(R.id.iv_user_file_add_info).setOnClickListener {
                            val intent = Intent(this@FontManageActivity, ViewPagerInfoActivity::class.java)
                            intent.putExtra("KEY_VIEWPAGER_INFO", R.array.viewpager_font_info)
                            startActivity(intent)
                        }

                        // Opens the add-file screen with the FONT type so it handles font files.
                        holder.mView.findViewById<TextView>(R.id.tv_user_font_add).setOnClickListener {
                            val intent = Intent(this@FontManageActivity, UserFileAddActivity::class.java)
                            intent.putExtra("KEY_USER_FILE_TYPE", UserFileType.FONT)
                            startActivity(intent)
                        }
                    }
                } else if (holder is ItemViewHolder) {
                    val font = data.font
                    if (font != null) {
                        holder.mView.findViewById<TextView>(R.id.tv_font_list).text = font?.fontName
                        // A font with a non-empty path counts as present on the device. That state
                        // enables the name and marks the icon selected.
                        holder.mView.findViewById<TextView>(R.id.tv_font_list).isEnabled =
                            font.path.isNullOrEmpty().not()
                        // Fonts whose fontPosType is INAPP have their download icon disabled, so
                        // their click listener cannot fire.
                        holder.mView.findViewById<ImageView>(R.id.iv_font_download).isEnabled =
                            font.fontPosType != FontPosType.INAPP.ordinal
                        holder.mView.findViewById<ImageView>(R.id.iv_font_download).isSelected =
                            font.path.isNullOrEmpty().not()

                        // Resets the downloading state before subscribing, because a recycled
                        // holder may still show progress from another font.
                        holder.mView.findViewById<Group>(R.id.group_font_downloading).visibility = View.GONE
                        holder.mView.findViewById<ImageView>(R.id.iv_font_download).visibility = View.VISIBLE

                        holder.mView.findViewById<ImageView>(R.id.iv_font_download).setOnClickListener { v ->
                            if (v.isSelected) {
                                showAlertDialog(R.string.msg_font_delete) { result ->
                                    if (result) {
                                        fontViewModel.deleteFontFille(font)
                                    }
                                }
                            } else {
                                checkUseDataDialog(R.string.msg_font_download_data, null) {
                                    if (it) {
                                        fontViewModel.downloadFont(font)
                                    }
                                }
                            }
                        }

                        // The tag is the key the progress filter below compares against each
                        // event's pk. It is read at emission time, so it always matches the font
                        // bound most recently.
                        holder.mView.tag = font.fontFamily
                        // CompositeDisposable.remove also disposes the subscription, so a rebound
                        // holder stops reacting to the previous font's events.
                        holder.downloadDisposable?.let { compositeDisposable.remove(it) }
                        DownloadManager.downloadSubject
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter {
                                // Lets through only events whose pk equals this row's fontFamily,
                                // for example only events for the font family currently shown in
                                // this row.
                                it.pk == holder.mView.tag
                            }
                            .subscribe { value ->
                                holder.mView.findViewById<ProgressBar>(R.id.pb_download).progress =
                                    value.downloadProgress

                                // The cancel listener is replaced on every event, so it always
                                // disposes the newest event's download disposable.
                                holder.mView.findViewById<ImageView>(R.id.iv_font_download_cancel).setOnClickListener {
                                    this@FontManageActivity.showAlertDialog(R.string.msg_font_download_cancel) { result ->
                                        if (result) {
                                            value.disposable?.dispose()
                                            holder.mView.findViewById<Group>(R.id.group_font_downloading).visibility =
                                                View.GONE
                                            holder.mView.findViewById<ImageView>(R.id.iv_font_download).visibility =
                                                View.VISIBLE
                                        }
                                    }
                                }

                                // SUCCESS and ERROR restore the download icon, and DOWNLOADING
                                // swaps it for the progress group. Other statuses leave the views
                                // unchanged. The download icon becomes INVISIBLE rather than GONE,
                                // which keeps its space in the layout.
                                when (value.downloadStatus) {
                                    DownloadStatus.SUCCESS, DownloadStatus.ERROR -> {
                                        holder.mView.findViewById<Group>(R.id.group_font_downloading).visibility =
                                            View.GONE
                                        holder.mView.findViewById<ImageView>(R.id.iv_font_download).visibility =
                                            View.VISIBLE
                                    }
                                    DownloadStatus.DOWNLOADING -> {
                                        holder.mView.findViewById<Group>(R.id.group_font_downloading).visibility =
                                            View.VISIBLE
                                        holder.mView.findViewById<ImageView>(R.id.iv_font_download).visibility =
                                            View.INVISIBLE
                                    }
                                    else -> {}
                                }
                            }.also { holder.downloadDisposable = it }.disposeBy(compositeDisposable)

                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_font_manage)

        findViewById<View>(R.id.v_top_bar_line)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).text = "글꼴 관리"

        // Stays visible until dataChange emits or fails. Both handlers below dismiss it.
        ProgressUtil.show(this)

//데이터 변경이 되면 list view notify를 해줌
        fontViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ProgressUtil.dismiss(this)
                // Rebinds every row, which also resubscribes each visible item to download
                // progress.
                findViewById<RecyclerView>(R.id.rc_font_list).adapter?.notifyDataSetChanged()
            }, {
                ProgressUtil.dismiss(this)
            }).disposeBy(compositeDisposable)

        // The type check is false when the view is missing, so the list setup is skipped instead
        // of failing.
        if (this.findViewById<RecyclerView>(R.id.rc_font_list) is RecyclerView) {
            with(findViewById<RecyclerView>(R.id.rc_font_list)) {
                // The adapter is attached after the dataChange subscription exists, so no data
                // change is missed before the list can show it.
                layoutManager = LinearLayoutManager(context)
                adapter = FontListAdapter()
            }
        }
    }
}
