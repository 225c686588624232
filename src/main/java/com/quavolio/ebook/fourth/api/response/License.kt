/*
 * Carries content license strings, the download URL and save path, plus an optional nested group.
 */
package com.quavolio.ebook.fourth.api.response

class License {
    var license: String = ""
    var downloadUrl: String = "" /*다운로드 url*/
    var downloadFilePath: String = "" /*파일 저장 경로명*/
    var contentId: String? = null
    var spid: String? = null
    var licenseId: String? = null

    /**
     * This nested, not inner, class keeps no reference to an outer License and can be built alone.
     */
    class MaLicenseInfo {
        var maCid: String? = null
        var maDownloadUrl: String? = null
        var maLicenseId: String? = null
        var maSpId: String? = null
    }

    var maLicenseInfo: MaLicenseInfo? = null
}
