/*
 * Declares no members of its own, so everything comes from ResYes24BaseObject.
 */
package com.quavolio.ebook.fourth.api.response

class ResSetTasteCategoryList : ResYes24BaseObject()
