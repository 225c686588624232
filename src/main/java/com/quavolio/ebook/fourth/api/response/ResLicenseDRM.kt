/*
 * Holds a license string, optional rental start and end dates and optional MA license details.
 */
package com.quavolio.ebook.fourth.api.response

class ResLicenseDRM : ResBaseObject() {
    inner class MaLicenseInfo {
        var maCid: String? = null
        var maLicenseId: String? = null
        var maDownloadUrl: String? = null
        var maSpId: String? = null
    }

    var license = ""
    var rentStartDate: String? = null
    var rentEndDate: String? = null
    var maLicenseInfo: MaLicenseInfo? = null

    /**
     * Succeeds only when resultCode equals 100; for example, 100 gives true, and 0 or 200 gives
     * false.
     */
    override val isSuccess: Boolean
        get() = if (resultCode == 100) true else false
}
