package com.quavolio.ebook.fourth.ui.purchase

import android.content.DialogInterface

import com.quavolio.ebook.fourth.api.response.ResEbookPopupData
import com.quavolio.ebook.fourth.util.Extension

internal class EBookPopupButtonListener(private val data: ResEbookPopupData, private val observer: EbookAppPopupConsumer): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        // Opens data.ButtonLink for every value of which, using the callback's activity.
        Extension.openWeb(observer.activity, data.ButtonLink)
    }
}
