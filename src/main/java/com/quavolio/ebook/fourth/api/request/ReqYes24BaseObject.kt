package com.quavolio.ebook.fourth.api.request

/**
 * Base request API model object
 */
abstract class ReqYes24BaseObject {
    /**
     * Each subclass supplies its own name, for example GetCategoryInsert.
     */
    abstract fun getMethodName(): String
}
