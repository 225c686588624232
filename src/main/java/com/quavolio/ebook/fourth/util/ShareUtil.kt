package com.quavolio.ebook.fourth.util

import android.app.Activity
import android.content.Intent

/** Shares a passage or a book as text, with the book's title, author and store link. */
object ShareUtil {
    private const val GOODS_URL = "http://m.store.example/Goods/"

    fun share(activity: Activity, message: String, title: String?, author: String?, goodsNo: String?) {
        val text = listOfNotNull(message, listOfNotNull(title, author).joinToString(" / "), goodsNo?.takeIf { it.isNotEmpty() }?.let { GOODS_URL + it })
            .filter { it.isNotEmpty() }.distinct().joinToString("\n\n")
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, title))
    }
}
