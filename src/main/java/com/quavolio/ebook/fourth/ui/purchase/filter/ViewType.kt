/*
 * The two view-type values, which the dialog's series and normal buttons select.
 */
package com.quavolio.ebook.fourth.ui.purchase.filter

enum class ViewType {
    SERIES,
    NORMAL
}
