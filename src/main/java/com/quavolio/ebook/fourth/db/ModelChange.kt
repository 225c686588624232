package com.quavolio.ebook.fourth.db

/**
 * @fileoverview ModelChange
 * Realm change 정보 집합
 * model change observable 발생시 enum으로 엔티티 관련 정보 통지
 */
enum class ModelChange {
    /**
     * Subscribers match on these constants, so renaming one changes what they receive.
     */
    none, purchase, sycnInfo, user, annotation, blogart, shelf, category, searchHistory, device, font
}
