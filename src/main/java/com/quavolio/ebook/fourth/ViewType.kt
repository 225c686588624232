/*
 * Enumerates three kinds, header, item and footer, as plain constants without data.
 */
package com.quavolio.ebook.fourth

enum class ViewType {
    TYPE_HEADER, TYPE_ITEM, TYPE_FOOTER
}
