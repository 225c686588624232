/*
 * Mutable holder for a user id, user number and store id, all strings.
 */
package com.quavolio.ebook.fourth.db.repo.android.sqlite

/**
 * 사용자 정보
 */
class UserInfo {
    var userId = ""
    var userNo = ""
    var storeId = ""
}
