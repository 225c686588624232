package com.quavolio.ebook.fourth.api.request

/**
 * UserInfo is an inner class, so it can only be built from a ReqGetLoginPurchaseList instance.
 */
class ReqGetLoginPurchaseList : ReqBaseObject() {
    var userInfoList: ArrayList<UserInfo> = ArrayList()
    val version: String = "7"

    fun addUserInfo(userinfo: UserInfo) {
        userInfoList.add(userinfo)
    }

    inner class UserInfo(val userId: String = "", val password: String = "") {
        var storeId: String = "keph_yes24"
    }

    override fun getMethodName(): String {
        return "GetLoginPurchaseList?compression=1"
    }
}
