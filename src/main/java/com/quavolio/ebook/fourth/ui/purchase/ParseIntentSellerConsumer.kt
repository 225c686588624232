/*
 * Refreshes Realm, then looks up the purchase by ebook code, seller order code, sale type and user
 * number. When found, its pk is stored on the activity before download starts; otherwise a
 * bookclub_error toast shows. The Boolean and uri are not read.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.net.Uri
import android.widget.Toast
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.User
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class ParseIntentSellerConsumer(
    private val ebookCode: Int,
    private val sellerOrderCd: String,
    private val saleType: Ref.IntRef,
    private val activity: PurchaseActivity,
    private val uri: Uri,
    private val user: User
) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        //Realm Instance 최신 데이터로 강제 refresh
        Model.refreshRealm()

        // saleType is read through the Ref.IntRef only now, so a change made by the caller after
        // construction is used.
        Model.purchase.getPurchase(ebookCode, sellerOrderCd, saleType.element, user.userNo)
            ?.let {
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
