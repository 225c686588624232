/*
 * Search history categories, each mapped to an integer code from 0 to 4.
 */
package com.quavolio.ebook.fourth

enum class SearchHistoryType(val type: Int) {
    PURCHASE(0),
    EPUB(1),
    PDF(2),
    SHELF(3),
    LIBRARY(4)
}
