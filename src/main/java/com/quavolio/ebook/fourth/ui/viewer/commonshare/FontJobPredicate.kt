/*
 * Keeps a download job only when its pk equals the row view's tag. onBindViewHolder sets that tag
 * to the font family, so each row's subscription sees only its own font's jobs.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.ui.purchase.download.DownLoadJob
import com.quavolio.ebook.fourth.ui.setting.FontViewModel
import io.reactivex.functions.Predicate

internal class FontJobPredicate(
    private val adapter: SharedByImageActivity.FontListSelectAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int,
    private val item: FontViewModel.FontListData
) : Predicate<DownLoadJob> {
    override fun test(it: DownLoadJob): Boolean {

        return (it.pk == (holder as SharedByImageActivity.FontListSelectAdapter.ItemViewHolder).mView.tag)
    }
}
