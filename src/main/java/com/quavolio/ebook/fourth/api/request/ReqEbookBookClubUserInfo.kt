package com.quavolio.ebook.fourth.api.request

class ReqEbookBookClubUserInfo {
    var memNo: Int = 0
}
