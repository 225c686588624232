/*
 * Review sort orders, each carrying an integer code from 1 to 3.
 */
package com.quavolio.ebook.fourth

enum class ReviewOrder(val type: Int) {
    DATE(1),
    RECOMMEND(2),
    STAR(3),
}
