/*
 * Holds a level string for the "GetCategoryList" method; it implements no ResponseOf, so no
 * response type is bound to it.
 */
package com.quavolio.ebook.fourth.api.request

class ReqGetCategoryList : ReqBaseObject() {
    var level: String = ""

    fun setData(level: String) {
        this.level = level
    }

    override fun getMethodName(): String {
        return "GetCategoryList"
    }
}
