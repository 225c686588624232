package com.quavolio.ebook.fourth.ui.purchase

import androidx.lifecycle.Observer

import com.quavolio.ebook.fourth.api.response.ResBanner
import com.quavolio.ebook.fourth.ui.Yes24Dialog

/**
 * Turns each banner into an exit confirmation; nothing shows while activity.dialog is null.
 */
internal class BannerObserver(val activity: PurchaseActivity): Observer<ResBanner> {
    override fun onChanged(banner: ResBanner?) {
        val dialog: Yes24Dialog? = activity.dialog
        dialog?.apply {
            val dismissListener = DialogDismissListener(this)
            setCloseLister(dismissListener)
            setButton1Listner(dismissListener)
            // A null banner throws here, after the dismiss listeners are already set.
            setImage(banner!!.imagePath)
            setImageListner(BannerImageClickListener(this@BannerObserver, banner))
            setDialogText1("종료하시겠습니까?")
            setButton1Text("취소")
            setButton2Text("확인")
            setButton2Listner(BannerCloseClickListener(this@BannerObserver, banner))
            show()
        }
    }
}
