/*
 * Tells pen input apart from touch input.
 */
package com.quavolio.ebook.fourth.paintex.data

enum class PenMode {
    PEN,
    TOUCH,
}
