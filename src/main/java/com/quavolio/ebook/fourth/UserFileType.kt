/*
 * Enumerates two file kinds, BOOK and FONT, as plain constants without data.
 */
package com.quavolio.ebook.fourth

enum class UserFileType {
    BOOK, FONT
}
