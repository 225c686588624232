/*
 * When banner data arrives, fills the activity's dialog with the banner image and an exit prompt
 * and shows it; nothing happens if the activity has no dialog.
 */
package com.quavolio.ebook.fourth.ui.purchase

import androidx.lifecycle.Observer

import com.quavolio.ebook.fourth.api.response.ResBanner
import com.quavolio.ebook.fourth.ui.Yes24Dialog

internal class BannerObserver(val activity: PurchaseActivity): Observer<ResBanner> {
    override fun onChanged(banner: ResBanner?) {
        val dialog: Yes24Dialog? = activity.dialog
        dialog?.apply {
            // One listener serves both the close control and the first (cancel) button, so both
            // just dismiss the dialog, while the image opens the banner link.
            val dismissListener = DialogDismissListener(this)
            closeLister = dismissListener
            button1Listner = dismissListener
            image = banner!!.ImagePath
            imageListner = BannerImageClickListener(this@BannerObserver, banner)
            dialogText1 = "종료하시겠습니까?"
            button1Text = "취소"
            button2Text = "확인"
            button2Listner = BannerCloseClickListener(this@BannerObserver, banner)
            show()
        }
    }
}
