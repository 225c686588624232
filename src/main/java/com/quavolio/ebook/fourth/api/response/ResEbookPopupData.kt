/*
 * Builds popup content from a string map by reading each known key and falling back to an empty
 * string when a key is missing; equality and hashing use UpdateDate alone.
 */
package com.quavolio.ebook.fourth.api.response

class ResEbookPopupData(map: Map<String, String>) {
    var AppName: String = ""
    var Body: String = ""
    var ButtonLink: String = ""
    var ButtonName: String = ""
    var Display: String = ""
    var Title: String = ""
    var UpdateDate: String = ""

    /**
     * This value is not taken from the map, so it stays empty until set.
     */
    var lastVisibleDate : String = ""

    init {
        AppName = map["AppName"] ?: ""
        Body = map["Body"] ?: ""
        ButtonLink = map["ButtonLink"] ?: ""
        ButtonName = map["ButtonName"] ?: ""
        Display = map["Display"] ?: ""
        Title = map["Title"] ?: ""
        UpdateDate = map["UpdateDate"] ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResEbookPopupData) return false

        // So two popups that differ only in Title or Body are equal.
        return UpdateDate == other.UpdateDate
    }

    override fun hashCode(): Int {
        return UpdateDate.hashCode()
    }
}
