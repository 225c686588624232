package com.quavolio.ebook.fourth.ui.life.api

/**
 * 한줄평 entry. Every field is nullable even though it has a default, so readers must handle null.
 */
class Aword {
    var memNo: Int? = 0                // 회원번호
    var goodsNo: Int? = 0              // 상품번호
    var goodsNm: String? = ""          // 상품명
    var goodsAuth: String? = ""        // 상품저자
    var comment: String? = ""          // 한줄평
    var dispNo: String? = ""           // 카테고리 코드
    var dispNm: String? = ""           // 카테고리명
    var imageUrl: String? = ""         // 대표이미지
    var star: Int? = 0                 // 별점
    var regDts: String? = ""           // 등록일시
}
