/*
 * Collects one UserInfo per account through addUserInfo into userInfoList, alongside a fixed
 * version "7", for a request whose method name carries a compression=1 query string.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList

class ReqGetLoginPurchaseList : ReqBaseObject(), ResponseOf<ResGetPurchaseList> {
    var userInfoList: ArrayList<UserInfo> = ArrayList()
    val version: String = "7"

    fun addUserInfo(userinfo: UserInfo) {
        userInfoList.add(userinfo)
    }

    /**
     * Because UserInfo is an inner class, it can only be created through an outer request
     * instance.
     */
    inner class UserInfo(val userId: String = "", val password: String = "") {
        var storeId: String = "keph_yes24"
    }

    override fun getMethodName(): String {
        return "GetLoginPurchaseList?compression=1"
    }
}
