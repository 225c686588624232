/*
 * Lets a purchase-calendar response pass when resultCode is 100. Any other code throws from
 * Errors.responseMessage, and a null resultMessage is replaced by an empty string.
 */
package com.quavolio.ebook.fourth.ui.life.api

import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetLifePurchaseCalendar

import io.reactivex.functions.Predicate

object PurchaseBookListCheck : Predicate<ResGetLifePurchaseCalendar> {
    override fun test(it: ResGetLifePurchaseCalendar): Boolean {
        if (it.resultCode != 100) throw Errors.responseMessage(it.resultMessage ?: "", it.resultCode)
        return true
    }
}
