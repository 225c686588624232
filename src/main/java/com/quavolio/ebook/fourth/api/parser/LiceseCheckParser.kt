/*
 * Copies a DRM license response into a License. The license value is always copied; the four ma*
 * fields are copied only when the response has maLicenseInfo, otherwise that property is left as
 * constructed.
 */
package com.quavolio.ebook.fourth.api.parser

import com.quavolio.ebook.fourth.api.response.License
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM

object LiceseCheckParser {

    fun parse(res: ResLicenseDRM): License {
        val license = License()
        license.apply {
            this.license = res.license
            res.maLicenseInfo?.let { drm ->
                maLicenseInfo = License.MaLicenseInfo().apply {
                    this.maCid = drm.maCid
                    this.maSpId = drm.maSpId
                    this.maLicenseId = drm.maLicenseId
                    this.maDownloadUrl = drm.maDownloadUrl
                }
            }
        }
        return license
    }
}
