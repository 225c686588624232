/*
 * Holds the mutable state of one download keyed by pk: progress, a status that starts at NONE,
 * failure text, its Rx subscription and a fetched DRM license.
 */
package com.quavolio.ebook.fourth.ui.purchase.download

import com.quavolio.ebook.fourth.api.response.ResLicenseDRM

import io.reactivex.disposables.Disposable

open class DownLoadJob(val pk: String) {
    var downloadProgress: Int = 0           //  다운로드 비율
    var downloadStatus: DownloadStatus =
        DownloadStatus.NONE
    var failMessage: String = ""            //  에러내용
    var disposable: Disposable? = null
    var licenseDRM: ResLicenseDRM? = null;
}
