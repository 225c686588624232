/*
 * Enumerates the three reading-type values a purchase filter can take.
 */
package com.quavolio.ebook.fourth.ui.purchase.filter

enum class ReadingType {
    ALL,
    READING,
    NOT_DONE_YET
}
