/*
 * Selects the map whose AppName is "android_5", wraps it as ResEbookPopupData and compares it with
 * the copy saved under KEY_LAST_EBOOK_POPUP_DATA to decide whether to show an AlertDialog. The new
 * entry is saved on every call before the dialog step, so the next emission compares against it.
 * The dialog's positive button goes to EBookPopupButtonListener, which receives the entry and this
 * consumer.
 */
package com.quavolio.ebook.fourth.ui.purchase

import androidx.appcompat.app.AlertDialog
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.api.response.ResEbookPopupData
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import io.reactivex.functions.Consumer
import org.joda.time.DateTime

/**
 * Decides from the display flag whether to show the popup: "N" never, "O" unless unchanged since
 * last saved, "D" unless already seen on the same day.
 */
internal class EbookAppPopupConsumer(
    val activity: PurchaseActivity
) : Consumer<ArrayList<MutableMap<String, String>>> {

    override fun accept(t: ArrayList<MutableMap<String, String>>) {
        // first throws NoSuchElementException when no map has AppName "android_5", so nothing is
        // saved or shown.
        val result = t.map {
            ResEbookPopupData(it)
        }.first { it.AppName == "android_5" }

        val lastEbookPopupData = PreferenceManager.getObject(
            Const.KEY_LAST_EBOOK_POPUP_DATA,
            ResEbookPopupData::class
        ) as ResEbookPopupData?

        var isShowDialog = result.Display != "N"
        // With no saved copy, only "N" hides the dialog.
        if (lastEbookPopupData != null) {
            if (result.Display == "O") {
                if (result == lastEbookPopupData) {
                    isShowDialog = false
                }
            } else if (result.Display == "D") {
                // If lastVisibleDate cannot be parsed, the exception is swallowed and the dialog
                // still shows.
                try {
                    if (DateTime(lastEbookPopupData.lastVisibleDate).toLocalDate() == DateTime.now().toLocalDate()) {
                        isShowDialog = false
                    }
                } catch (e: Exception) {
                }
                //lastvisibleDate 갱신
                result.lastVisibleDate = DateTime.now( ).toString( )
            }
        }

        // The entry is saved even when the dialog is hidden, so under "D" the stored date moves to
        // now on each call.
        PreferenceManager.setObject(Const.KEY_LAST_EBOOK_POPUP_DATA, result)

        if (isShowDialog) {
            AlertDialog.Builder(activity)
                .setTitle(result.Title)
                .setMessage(result.Body)
                .setPositiveButton(result.ButtonName, EBookPopupButtonListener(result, this))
                .setNegativeButton("취소", null)
                .show()
        }
    }
}
