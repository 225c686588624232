/*
 * Receives jobs from DownloadManager.downloadSubject that FontJobPredicate has matched to a row's
 * font family, and mirrors each one onto that row's views. Every update sets the progress bar and
 * rebinds the cancel icon. A DOWNLOADING status shows the downloading group. A SUCCESS or ERROR
 * status hides it, picks the download or check icon from the adapter's selection, and asks the
 * adapter to rebind the row.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.purchase.download.DownLoadJob
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadStatus
import com.quavolio.ebook.fourth.ui.setting.FontViewModel
import io.reactivex.functions.Consumer

/**
 * Applies each download job update to one font row; holder must be an ItemViewHolder, or the
 * first cast here throws.
 */
internal class FontJobConsumer(
    val adapter: SharedByImageActivity.FontListSelectAdapter,
    val holder: RecyclerView.ViewHolder,
    val position: Int,
    val item: FontViewModel.FontListData
) : Consumer<DownLoadJob> {
    override fun accept(job: DownLoadJob) {
        (holder as SharedByImageActivity.FontListSelectAdapter.ItemViewHolder).mView.findViewById<ProgressBar>(R.id.pb_download).run {
            progress = job.downloadProgress
        }
        holder.mView.findViewById<ImageView>(R.id.iv_font_download_cancel).run {
            // A new CancelClickListener is installed on every update, so cancel acts on the job
            // from the most recent update.
            setOnClickListener(
                CancelClickListener(
                    this@FontJobConsumer,
                    job
                )
            )
        }
        when(job.downloadStatus) {
            DownloadStatus.SUCCESS, DownloadStatus.ERROR -> {

                holder.mView.findViewById<Group>(R.id.group_font_downloading).run { visibility = View.GONE }
                // Compares the adapter's selected index with where the holder sits now, not with
                // the position captured at bind time.
                if(adapter.mSelectedItem == holder.adapterPosition)  {
                    holder.mView.findViewById<ImageView>(R.id.iv_font_download).run { visibility = View.INVISIBLE }
                    holder.mView.findViewById<ImageView>(R.id.iv_font_check).run { visibility = View.VISIBLE }
                }
                else {
                    holder.mView.findViewById<ImageView>(R.id.iv_font_download).run { visibility = View.VISIBLE }
                    holder.mView.findViewById<ImageView>(R.id.iv_font_check).run { visibility = View.INVISIBLE }
                }


                // Rebinding lets onBindViewHolder recompute the icon state from the font's path,
                // which a finished download or an error may have changed.
                adapter.notifyItemChanged(position)
            }
            // Statuses other than the three handled here change only the progress bar and the
            // cancel listener.
            DownloadStatus.DOWNLOADING -> {
                holder.mView.findViewById<Group>(R.id.group_font_downloading).run { visibility = View.VISIBLE }
                holder.mView.findViewById<ImageView>(R.id.iv_font_download).run { visibility = View.INVISIBLE }
            }
            else -> {}
        }
    }
}
