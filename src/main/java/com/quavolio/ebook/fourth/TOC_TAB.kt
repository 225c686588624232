/*
 * Table-of-contents tabs mapped to indexes: TOC is 0, IMAGE_ALL is 1.
 */
package com.quavolio.ebook.fourth

enum class TOC_TAB(val tab: Int) {
    TOC(0),
    IMAGE_ALL(1)
}
