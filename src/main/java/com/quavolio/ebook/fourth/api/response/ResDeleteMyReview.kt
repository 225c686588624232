/*
 * Review deletion response that adds no fields to ResYes24BaseObject.
 */
package com.quavolio.ebook.fourth.api.response

class ResDeleteMyReview : ResYes24BaseObject()
