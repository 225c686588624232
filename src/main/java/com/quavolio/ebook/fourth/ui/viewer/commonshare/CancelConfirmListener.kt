/*
 * Runs when the cancel dialog's yes button is pressed. It disposes the job's subscription, if
 * there is one, switches the row from the downloading group back to the download icon, and closes
 * the dialog.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.quavolio.ebook.fourth.R

internal class CancelConfirmListener(private val cancelListener: CancelClickListener) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        cancelListener.job.disposable?.dispose()
        (cancelListener.consumer.holder as SharedByImageActivity.FontListSelectAdapter.ItemViewHolder).mView.findViewById<Group>(R.id.group_font_downloading).visibility = View.GONE
        cancelListener.consumer.holder.mView.findViewById<ImageView>(R.id.iv_font_download).visibility = View.VISIBLE
        di.dismiss()
    }
}
