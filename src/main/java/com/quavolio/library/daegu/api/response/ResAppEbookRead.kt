/*
 * Immutable e-book read response: key, identifiers, and result code and message.
 */
package com.quavolio.library.daegu.api.response

data class ResAppEbookRead (
    val epubId: String,
    val key: String,
    val lendingIdx: String,
    val resultCode: Int,
    val resultMessage: String,
    val userId: String
)
