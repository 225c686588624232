/*
 * Reading progress states, each stored as an integer; from maps 1 to READ_ALL.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

enum class ReadStatus(val value: Int) {
    READING(0),
    READ_ALL(1),
    UN_READ(2);

    companion object {
        fun from(findValue: Int): ReadStatus? = ReadStatus.values().first { it.value == findValue }
    }
}
