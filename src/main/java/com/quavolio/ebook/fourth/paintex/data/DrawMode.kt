/*
 * Drawing tools, each tagged with an integer code; from maps a code back to its tool.
 */
package com.quavolio.ebook.fourth.paintex.data

enum class DrawMode(val value: Int) {
    STROKE(0),
    LINE(2),
    SQUARE(3),
    CIRCLE(4),
    HIGHLIGHT(5),
    UNDERLINE(6),
    STRIKEOUT(7),
    TEXT(8);

    companion object {
        /**
         * Linear search over all constants; a code with no tool, such as 1, yields null.
         */
        fun from(value: Int): DrawMode? {
            for (mode in DrawMode.values()) {
                if (mode.value == value) {
                    return mode
                }
            }
            return null
        }
    }
}
