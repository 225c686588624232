package com.quavolio.ebook.fourth.ui.purchase

/**
 * Can be passed wherever a (Throwable) -> Unit error handler is expected.
 */
object ThrowableIgnorer : (Throwable) -> Unit {
    // Errors are deliberately ignored.
    override fun invoke(e: Throwable) {
    }
}
