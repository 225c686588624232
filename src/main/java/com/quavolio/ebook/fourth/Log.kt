/*
 * Thin wrapper over android.util.Log in which every method does nothing unless isLoggable is true.
 * The one-argument forms use a fixed tag, and the two-argument forms pass the caller's tag
 * through.
 */
package com.quavolio.ebook.fourth

object Log {
    /**
     * False by default, so nothing is written until some caller sets this to true.
     */
    var isLoggable: Boolean = false

    fun i(msg: String) {
        if (isLoggable) {
            android.util.Log.i("yes24ebook", msg)
        }
    }

    fun e(msg: String) {
        if (isLoggable) {
            android.util.Log.e("yes24ebook", msg!!)
        }
    }

    fun d(msg: String) {
        if (isLoggable) {
            android.util.Log.d("yes24ebook", msg!!)
        }
    }

    fun v(msg: String) {
        if (isLoggable) {
            android.util.Log.v("yes24ebook", msg!!)
        }
    }

    fun i(tag: String, msg: String) {
        if (isLoggable) {
            android.util.Log.i(tag, msg)
        }
    }

    fun e(tag: String, msg: String) {
        if (isLoggable) {
            android.util.Log.e(tag, msg)
        }
    }

    fun d(tag: String, msg: String) {
        if (isLoggable) {
            android.util.Log.d(tag, msg)
        }
    }

    fun v(tag: String, msg: String) {
        if (isLoggable) {
            android.util.Log.v(tag, msg)
        }
    }
}
