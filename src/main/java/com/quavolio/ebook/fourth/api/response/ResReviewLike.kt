/*
 * Adds no fields, so its content is exactly that of ResYes24BaseObject.
 */
package com.quavolio.ebook.fourth.api.response

class ResReviewLike : ResYes24BaseObject()
