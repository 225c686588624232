/*
 * Minimal request holding only a member number, starting at 0, tied to ResEbookBookClubUserInfo;
 * it extends no base object.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResEbookBookClubUserInfo

class ReqEbookBookClubUserInfo : ResponseOf<ResEbookBookClubUserInfo> {
    var memNo: Int = 0
}
