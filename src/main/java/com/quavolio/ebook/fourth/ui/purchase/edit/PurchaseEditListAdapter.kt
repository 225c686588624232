/*
 * Draws each purchase in the edit list as a row with a cover, a title, a set count or download
 * icon, and a checkbox. Both the items and the selection come from the shared
 * PurchaseEditViewModel. The adapter takes its size from vm.data and binds holders by position.
 * Each holder adds or removes its purchase in vm.checkList when either the checkbox or the row is
 * tapped. Because the selection lives in the view model, every bind restores the checked state
 * from checkList, so recycled rows show the right state.
 */
package com.quavolio.ebook.fourth.ui.purchase.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.Extension

import java.lang.ref.WeakReference

class PurchaseEditListAdapter(
    private val vm: PurchaseEditViewModel
) : RecyclerView.Adapter<PurchaseEditListAdapter.PurchaseEditViewHolder>() {
    //region override
    override fun getItemCount(): Int {
        // Null data yields an empty list.
        return vm.data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseEditViewHolder {
        return PurchaseEditViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.purchase_edit_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: PurchaseEditViewHolder, position: Int) {
        this.vm?.data?.let {
            // A position at or beyond the current data size is skipped, and the holder is left
            // unbound.
            if (it.count() > position) {
                holder.bind(it[position], vm)
            }
        }
    }
    //endregion override

    //region ViewHolder

    /**
     * @param view data binding 을 사용 하지 않을 경우 view 가 필요함
     */
    class PurchaseEditViewHolder(
        private val view: View
    ) : RecyclerView.ViewHolder(view) {
        private var vm: WeakReference<PurchaseEditViewModel>? = null
        private var pk = ""
        private val cover: ImageView = view.findViewById(R.id.iv_cover)
        private val title: TextView = view.findViewById(R.id.tv_title)
        private val secret = view.findViewById<FrameLayout>(R.id.fl_secret_area)
        private val check: CheckBox = view.findViewById(R.id.cb_edit)
        private val downloadStatus: ImageView = view.findViewById(R.id.iv_download_status)
        private val count: TextView = view.findViewById(R.id.tv_count)

        fun bind(purchase: Purchase, vm: PurchaseEditViewModel) {
            // An invalid purchase returns before any view is updated or listener is replaced.
            if (!purchase.isValid()) return

            this.vm = WeakReference(vm)
            this.pk = purchase.pk

            //커버 이미지 클리어
            cover.colorFilter = null
            Extension.loadCoverImage(cover, purchase)

            //잠금 파트
            if (purchase.isLock) {
                secret.visibility = View.VISIBLE
                cover.visibility = View.INVISIBLE
                // A locked item shows only the first character plus an ellipsis, so a title of
                // "Harbor" becomes "H..."; a null title gives just "...".
                title.text = "${purchase.title.orEmpty().take(1)}..."
            } else {
                secret.visibility = View.GONE
                cover.visibility = View.VISIBLE
                title.text = purchase.title
            }

            //세트 파트 숫자 표시
            if (Extension.isMeta(purchase)) {
                count.visibility = View.VISIBLE
                count.text = view.context.getString(
                    R.string.purchase_detail_count, Extension.getNumberFormat(
                        vm.getCountOfChildren(purchase)))
                // For meta items, the cover loaded above is replaced by the last-order child's
                // cover when one exists, and the count shows the formatted number of children.
                val tempCover = vm.getLastOrderChild(purchase)
                tempCover?.let { Extension.loadCoverImage(cover, it) }

                // Meta items hide the download icon, because their download state belongs to their
                // children.
                downloadStatus.visibility = View.GONE
            } else {
                count.visibility = View.GONE
                downloadStatus.visibility = View.VISIBLE
            }

            //다운로드 파트
            downloadStatus.isSelected = purchase.isDownload

            //체크박스 파트
            check.isChecked = vm.checkList.contains(purchase)
            // A tap has already toggled the checkbox when this listener runs, so it reads the new
            // state.
            check.setOnClickListener {
                if (check.isChecked) vm.checkList.add(purchase)
                else vm.checkList.remove(purchase)
            }

            //뷰 확장 클릭 파트
            view.setOnClickListener {
                // The row listener flips the box itself, because setting isChecked in code does
                // not fire the checkbox's OnClickListener; both paths then update checkList the
                // same way.
                check.isChecked = !check.isChecked
                if (check.isChecked) vm.checkList.add(purchase)
                else vm.checkList.remove(purchase)
            }
        }
    }

    //endregion ViewHolder
}
