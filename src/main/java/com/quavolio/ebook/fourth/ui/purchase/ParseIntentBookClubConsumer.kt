/*
 * After the earlier step emits, forces a Realm refresh so the lookup sees current data, then finds
 * the book club purchase for the user's number and the ebook code. When found, its pk goes to the
 * activity's opneBookPk and download starts; otherwise a bookclub_error toast shows. The Boolean
 * and uri are not read.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.net.Uri
import android.widget.Toast
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.User
import io.reactivex.functions.Consumer

internal class ParseIntentBookClubConsumer(
    private val ebookCode: Int,
    private val activity: PurchaseActivity,
    private val uri: Uri,
    private val user: User
) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        //Realm Instance 최신 데이터로 강제 refresh
        Model.refreshRealm()


        Model.purchase.getBookClubPurchase(user.userNo, ebookCode)?.let {
            activity.opneBookPk = it.pk
            activity.download(it)
        } ?: run {
            Toast.makeText(
                activity,
                activity.getString(R.string.bookclub_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
