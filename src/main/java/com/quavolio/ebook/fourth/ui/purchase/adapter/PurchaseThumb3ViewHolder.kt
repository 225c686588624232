/*
 * Binds one Purchase to a grid thumbnail cell, choosing which overlays to show from its lock,
 * meta, download, CDN and rental state. bind is the only entry point. It asks the list interface
 * for the child count, the last-ordered child and whether a bookmark exists, and keeps a weak
 * reference to that interface along with the purchase pk. Cells are recycled, so each bind that
 * passes the validity check sets every overlay explicitly. A click opens the purchase and a long
 * click opens its detail.
 */
package com.quavolio.ebook.fourth.ui.purchase.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.ClickListenerType
import com.quavolio.ebook.fourth.ui.ItemOnClickListener
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.TimeUtil
import java.lang.ref.WeakReference

class PurchaseThumb3ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    val cover: ImageView = view.findViewById(R.id.iv_cover)
    val secret: FrameLayout = view.findViewById(R.id.fl_secret_area)
    val new: ImageView = view.findViewById(R.id.iv_new)
    val bookmark: ImageView = view.findViewById(R.id.iv_bookmark)
    val tvBookCount: TextView = view.findViewById(R.id.tv_book_count)
    val ivDownload: ImageView = view.findViewById(R.id.iv_download)
    val update: TextView = view.findViewById(R.id.tv_update)
    val audio: ImageView = view.findViewById(R.id.iv_audio_icon)

    /**
     * Held weakly so the cell does not keep the list interface alive.
     */
    private var vm: WeakReference<PurchaseListAdapter.PurchaseListInterface>? = null
    private var pk: String = ""

    fun bind(purchase: Purchase, vm: PurchaseListAdapter.PurchaseListInterface, listener: ItemOnClickListener) {
        // An invalid purchase leaves every view and listener as the previous bind set them.
        if (!purchase.isValid) return
        this.vm = WeakReference(vm)
        pk = purchase.pk

        // Removes the dim left on a recycled cell, so the rent check below dims only expired
        // items.
        cover.colorFilter = null
        Extension.loadCoverImage(cover, purchase)

        if (purchase.isLock) {
            secret.visibility = View.VISIBLE
            cover.visibility = View.GONE
        } else {
            secret.visibility = View.GONE
            cover.visibility = View.VISIBLE
        }

        audio.visibility = if (Extension.isAudio(purchase)) View.VISIBLE else View.GONE
        bookmark.visibility = View.GONE
        update.visibility = View.GONE
        // A meta purchase shows its child count instead of a download icon. If a last-ordered
        // child exists, its cover is loaded over the purchase's own cover.
        if (Extension.isMeta(purchase)) {
            tvBookCount.visibility = View.VISIBLE
            tvBookCount.text = view.context.getString(R.string.purchase_detail_count, Extension.getNumberFormat(vm.getCountOfChildren(purchase)))
            ivDownload.visibility = View.GONE
            vm.getLastOrderChild(purchase)?.let {
                Extension.loadCoverImage(cover, it)
            }
        } else {
            if (vm.getBookmarkExist(purchase)) {
                bookmark.visibility = View.VISIBLE
            }
            if (Extension.isModified(purchase)) {
                update.visibility = View.VISIBLE
            }
            tvBookCount.visibility = View.GONE
            // Branch order matters: a downloaded item hides the icon even when isCdnUpload is 1.
            // Otherwise a CDN-uploaded item shows the download icon, and any other item shows the
            // "ready" label.
            when {
                purchase.isDownload -> {
                    ivDownload.visibility = View.GONE
                }

                purchase.isCdnUpload == 1 -> {
                    ivDownload.visibility = View.VISIBLE
                    tvBookCount.visibility = View.GONE
                }

                else -> {
                    ivDownload.visibility = View.GONE
                    tvBookCount.visibility = View.VISIBLE
                    tvBookCount.text = Extension.getString(this, R.string.ready)
                }
            }

        }
        if (purchase.download == Const.IS_NOT_DOWNLOADED) {
            new.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            new.visibility = View.INVISIBLE
        }

        // Sale type 1 dims only when both rent dates are set, while types 2 and 3 dim whenever
        // TimeUtil reports expiry. Any other sale type is never dimmed.
        when (purchase.saleType) {
            1 -> {
                // only dimmed when both rent dates are present
                if (!purchase.rentStartDate.isNullOrEmpty() && !purchase.rentEndDate.isNullOrEmpty()
                    && TimeUtil.isRentExpire(purchase)) {
                    cover.setColorFilter(ContextCompat.getColor(view.context, R.color.cover_dim))
                }
            }

            2 -> {
                if (TimeUtil.isRentExpire(purchase)) {
                    cover.setColorFilter(ContextCompat.getColor(view.context, R.color.cover_dim))
                }
            }

            3 -> {
                if (TimeUtil.isRentExpire(purchase)) {
                    cover.setColorFilter(ContextCompat.getColor(view.context, R.color.cover_dim))
                }
            }
        }

        // Both listeners capture this purchase and are replaced on each bind.
        view.setOnClickListener {
            listener.onClicked(ClickListenerType.PurchaseOpen(purchase))
        }
        view.setOnLongClickListener {
            listener.onClicked(ClickListenerType.PurchaseDetail(purchase))
            true
        }
    }

}
