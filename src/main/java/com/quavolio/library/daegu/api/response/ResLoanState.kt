/*
 * Holds the parsed response of the library loan-state request: paging totals, a result code and
 * message, and a list of loaned items whose string fields all default to empty so that absent
 * values read as "" rather than null.
 */
package com.quavolio.library.daegu.api.response

class ResLoanState {
    /**
     * Stays null when the response carries no list; callers use ?.forEach, so null yields no books
     * instead of an error.
     */
    var ContentDataList: ArrayList<ContentListData>? = null
    var TotalCount = 0
    var TotalPage = 0
    var ResultMessage = ""
    var ResultCode = ""

    /**
     * Inner class, so each item is bound to an outer ResLoanState instance. BookUseCase parses
     * LoanKey with toInt, so a non-numeric LoanKey throws.
     */
    inner class ContentListData {
        var OwnerCodeDesc: String = ""
        var ContentCoverUrl: String = ""
        var LoanKey: String = ""
        var LendingIdx: String = ""
        var LibraryCode: String = ""
        var ContentType: String = ""
        var UserKey: String = ""
        var ContentAuthor: String = ""
        var ContentPubDate: String = ""
        var LoanExtendsAbleReason: String = ""
        var ContentKey: String = ""
        var LoanExtendsAvailableYn: String = ""
        var ContentPublisher: String = ""
        var ReturnPlanDate: String = ""
        var OwnerCode: String = ""
        var LibraryUserNo: String = ""
        var ContentTitle: String = ""
        var LoanDate: String = ""
        var ContentFileType: String = ""
    }
}
