/*
 * tryOptional runs a block and turns any Throwable, Errors included, into a null result, after
 * logging its message and recording it to Crashlytics.
 */
package com.quavolio.ebook.fourth.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

inline fun <T> tryOptional(expression: () -> T?): T? {
    return try {
        expression.invoke()
    } catch (ex: Throwable) {
        FirebaseCrashlytics.getInstance().log("ream exception = ${ex.message}")
        FirebaseCrashlytics.getInstance().recordException(ex)
        null
    }
}
