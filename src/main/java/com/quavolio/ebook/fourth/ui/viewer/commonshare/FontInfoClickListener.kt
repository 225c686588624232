/*
 * Opens ViewPagerInfoActivity from the user-font header's info icon. The extra KEY_VIEWPAGER_INFO
 * carries the R.array.viewpager_font_info resource id as an Int, not the array's contents, and the
 * activity is started without waiting for a result.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.setting.FontViewModel
import com.quavolio.ebook.fourth.ui.setting.ViewPagerInfoActivity

internal class FontInfoClickListener(
    private val adapter: SharedByImageActivity.FontListSelectAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int,
    private val item: FontViewModel.FontListData
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = adapter.activity
        val intent = Intent(activity, ViewPagerInfoActivity::class.java)
        intent.putExtra("KEY_VIEWPAGER_INFO", R.array.viewpager_font_info)
        activity.startActivity(intent)
    }
}
