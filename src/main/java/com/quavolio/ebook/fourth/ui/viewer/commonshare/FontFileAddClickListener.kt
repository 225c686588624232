/*
 * Opens UserFileAddActivity from the user-font header's add text, passing UserFileType.FONT under
 * the KEY_USER_FILE_TYPE extra. The activity is started with startActivity, so no result returns
 * to this screen, and the holder, position and item given to the constructor play no part in the
 * tap.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.UserFileType
import com.quavolio.ebook.fourth.ui.setting.FontViewModel
import com.quavolio.ebook.fourth.ui.setting.UserFileAddActivity

internal class FontFileAddClickListener(
    private val adapter: SharedByImageActivity.FontListSelectAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int,
    private val item: FontViewModel.FontListData
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = adapter.activity
        val intent = Intent(activity, UserFileAddActivity::class.java)
        intent.putExtra("KEY_USER_FILE_TYPE", UserFileType.FONT)
        activity.startActivity(intent)
    }
}
