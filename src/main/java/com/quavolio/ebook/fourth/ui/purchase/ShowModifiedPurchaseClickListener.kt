/*
 * Handles a click by dismissing the dialog and, in a main-thread coroutine, deleting the download
 * files that FileUtil lists for the given purchases, then starting downloads for all of them.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import com.quavolio.ebook.fourth.util.FileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShowModifiedPurchaseClickListener(
    private val purchases: List<Purchase>,
    private val dialog: AlertDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        CoroutineScope(Dispatchers.Main).launch {
            val deleteItemInfo = FileUtil.getDeleteItemInfo(purchases)
            // Deletion runs on the IO dispatcher, and downloadAll waits until every listed file
            // has been removed.
            withContext(Dispatchers.IO) {
                for (item in deleteItemInfo) {
                    FileUtil.doDeleteDownloadFile(item)
                }
            }
            DownloadManager.downloadAll(purchases)
        }
        dialog.dismiss()
    }
}
