/*
 * Holds a login result: status fields, an auth token, user profile attributes and optional nested
 * order, book club and kepub details, each nested part staying null until set.
 */
package com.quavolio.ebook.fourth.api.response

class ResEbookAppLogin {

    var success: Boolean = false
    var resultCode: Int = 0
    var message = ""
    var auth_Token = ""
    var user_No: Int = 0
    var user_Id = ""
    var user_Nm: String? = ""
    var user_Lvl_Code: String? = ""
    var user_Lvl_Nm: String? = ""
    var user_Sex: String? = ""
    var user_Age: Int? = 0
    var user_Age_Group: Int? = 0
    var user_Addr_Code: String? = ""
    var user_Addr_Nm: String? = ""

	var kepub_Info: ResAuthService? = null

    var ord_Info: OrderInfo? = null
    /**
     * This is an inner class, so each instance is tied to an enclosing ResEbookAppLogin.
     */
    inner class OrderInfo {
        var last_Ord_Dts: String = ""
    }

    var bookClub_Info: BookClubInfo? = null
    inner class BookClubInfo {
        var goods_Nm: String = ""
        var bookClub_Str_Dts: String = ""
        var bookClub_End_Dts: String = ""
        var use_Yn: String = ""
    }
}
