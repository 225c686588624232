/*
 * Shelf kinds with integer codes 0 to 3, where DEFAULT is 3.
 */
package com.quavolio.ebook.fourth

enum class ShelfType(val type: Int) {
    FREE_BOOK(0),
    PURCHASE(1),
    USER_FILE(2),
    DEFAULT(3)
}
