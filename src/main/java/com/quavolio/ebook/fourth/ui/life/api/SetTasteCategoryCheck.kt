/*
 * Gates taste-category responses by their success flag rather than a result code, throwing a
 * response error with the server message when the flag is false.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResSetTasteCategoryList

import io.reactivex.functions.Predicate

internal object SetTasteCategoryCheck : Predicate<ResSetTasteCategoryList> {
    override fun test(t: ResSetTasteCategoryList): Boolean {
        if (t.success == false) {
            throw Errors.responseMessage(t.message, t.success)
        }
        return true
    }
}
