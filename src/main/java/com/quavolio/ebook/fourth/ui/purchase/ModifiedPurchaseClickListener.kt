/*
 * Click handler whose only action is dismissing the dialog given at construction.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ModifiedPurchaseClickListener(
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
