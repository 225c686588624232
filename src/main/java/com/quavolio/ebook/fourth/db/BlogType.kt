package com.quavolio.ebook.fourth.db

/**
 * @fileoverview BlogType
 * BlogType(공지사항, FAQ) 타입
 */
enum class BlogType(val type: Int) {
    /**
     * BlogArt builds its pk from this int, e.g. faq seq 7 gives "2-7".
     */
    notice(1), faq(2)
}
