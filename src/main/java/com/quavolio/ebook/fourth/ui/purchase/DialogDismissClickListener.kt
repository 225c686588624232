/*
 * Click listener that closes whatever platform Dialog it was built with.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.view.View

internal class DialogDismissClickListener(private val dialog: Dialog): View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
