/*
 * Maps a taste-category response that passed its check to true, without reading any of its fields.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.response.ResSetTasteCategoryList

import io.reactivex.functions.Function

internal object SetTasteCategoryResult : Function<ResSetTasteCategoryList, Boolean> {
    override fun apply(t: ResSetTasteCategoryList): Boolean {
        return true
    }
}
