/*
 * Picks what RangeSeekBar draws: NORMAL shows the current value only, and SELECT_AREA adds the
 * selected span.
 */
package com.quavolio.ebook.fourth.ui

enum class RangeSeekBarMode (val mode : String){
    NORMAL("normal"),
    SELECT_AREA("area");
}
