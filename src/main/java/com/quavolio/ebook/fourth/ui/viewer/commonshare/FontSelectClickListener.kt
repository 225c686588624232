/*
 * Applies a font when its row is tapped, but only if the row's download icon is selected, which
 * onBindViewHolder sets for fonts with a non-empty path. The listener records the holder's current
 * adapter position as the adapter's selected item, then redraws every row so the check icons move.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.ui.setting.FontViewModel

internal class FontSelectClickListener(
    private val font: Font,
    private val adapter: SharedByImageActivity.FontListSelectAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int,
    private val item: FontViewModel.FontListData
) : View.OnClickListener {
    override fun onClick(v: View) {
        val isDown = v.findViewById<ImageView>(R.id.iv_font_download).isSelected

        if(isDown) {
            adapter.activity.setApplyFont(font)
            val oldSelectPos = adapter.mSelectedItem
            adapter.mSelectedItem = holder.adapterPosition
            adapter.notifyDataSetChanged()
        }
    }
}
