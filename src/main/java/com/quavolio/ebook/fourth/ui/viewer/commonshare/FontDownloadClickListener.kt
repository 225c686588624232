/*
 * Handles the download icon of a font row. A selected icon marks a font already on disk, so a tap
 * deletes it through the view model. Otherwise the download starts inside the block passed to
 * checkNetworkDialog.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.ui.setting.FontViewModel

internal class FontDownloadClickListener(
    private val font: Font,
    private val adapter: SharedByImageActivity.FontListSelectAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int,
    private val item: FontViewModel.FontListData
) : View.OnClickListener {
    override fun onClick(v: View) {
        // isSelected is set in onBindViewHolder from a non-empty font path.
        if (v.isSelected) {
            adapter.activity.fontViewModel.deleteFontFille(font)
        } else {
            adapter.activity.checkNetworkDialog {
                adapter.activity.fontViewModel.downloadFont(font)
            }
        }
    }
}
