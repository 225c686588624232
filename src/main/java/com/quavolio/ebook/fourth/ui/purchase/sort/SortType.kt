/*
 * Every sort order a purchase list can ask for; the dialog offers buttons for nine.
 */
package com.quavolio.ebook.fourth.ui.purchase.sort

enum class SortType {
    SERIES_ASC,
    SERIES_DESC,
    ORDER_DESC,
    ORDER_ASC,
    READ_DATE,
    RENT_LIMIT,
    DOWNLOAD_DATE,
    TITLE,
    AUTHOR,
    FAVORITE_DATE,
    READING
}
