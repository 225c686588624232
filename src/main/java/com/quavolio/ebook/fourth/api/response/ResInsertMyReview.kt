/*
 * Declares no members of its own; every field comes from ResYes24BaseObject.
 */
package com.quavolio.ebook.fourth.api.response

class ResInsertMyReview : ResYes24BaseObject()
