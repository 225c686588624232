package com.quavolio.ebook.fourth.ui.viewer.epub.setting

/**
 * value is the int compared against KEY_EPUB_BOTTOM_STYLE, so keep these numbers stable.
 */
enum class BottomPageInfo(val value: Int) {
    NONE(0), // 없음
    PAGE(1), // 페이지 정보 추가
    ALL(2);
}
