package com.quavolio.ebook.fourth.util

import android.widget.Toast
import com.quavolio.ebook.fourth.BravoApp

/** A short toast; call it on the main thread. */
object ToastUtil {
    fun showToast(message: String) = Toast.makeText(BravoApp.instance, message, Toast.LENGTH_SHORT).show()
}
