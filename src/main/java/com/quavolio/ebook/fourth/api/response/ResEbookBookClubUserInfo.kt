/*
 * Adds book club membership fields to ResEbook's success, message and token fields.
 */
package com.quavolio.ebook.fourth.api.response

class ResEbookBookClubUserInfo : ResEbook() {
	var memNo: String = ""
	var ordStrDts: String = ""
	var ordEndDts: String = ""
	var useYn: String = ""
	var goodsNm: String = ""
}
