/*
 * Handles a tap on a font row's cancel icon by asking the user to confirm. Only the yes button
 * acts, through CancelConfirmListener, which reads this listener's consumer and job.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.purchase.download.DownLoadJob

internal class CancelClickListener(val consumer: FontJobConsumer, val job: DownLoadJob) : View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(consumer.adapter.activity)
            .setMessage(R.string.msg_font_download_cancel)
            .setPositiveButton(R.string.yes, CancelConfirmListener(this))
            .setNegativeButton(R.string.no, null)
            .show()

    }
}
