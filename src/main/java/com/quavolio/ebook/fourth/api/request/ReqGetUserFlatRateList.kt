/*
 * Reuses every purchase-list field and setData, changing only the method name.
 */
package com.quavolio.ebook.fourth.api.request

class ReqGetUserFlatRateList : ReqGetPurchaseList() {

    override fun getMethodName(): String {
        return "GetUserFlatRateList"
    }
}
