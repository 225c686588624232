package com.quavolio.ebook.fourth.db

/**
 * @fileoverview FontPosType
 * 폰트 Position Type
 */
enum class FontPosType(val type: Int) {
    /**
     * Stored values are these ints, not ordinals, so reordering needs no migration.
     */
    INAPP(0), DOWNLOAD(1), USER(2);
}
