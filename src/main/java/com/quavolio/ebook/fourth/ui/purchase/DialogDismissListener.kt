/*
 * Works like DialogDismissClickListener but is bound to the app's custom dialog type; a click
 * dismisses it.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View

import com.quavolio.ebook.fourth.ui.Yes24Dialog

internal class DialogDismissListener(private val dialog: Yes24Dialog): View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
