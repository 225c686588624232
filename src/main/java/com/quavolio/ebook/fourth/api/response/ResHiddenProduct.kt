package com.quavolio.ebook.fourth.api.response

/** Answer to hiding a purchase: only the result code and message. */
class ResHiddenProduct : ResBaseObject()
