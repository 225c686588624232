/*
 * Records a finished download on the stored purchase matched by the job's key: it is flagged as
 * downloaded, stamped with the current time, has confirmContentsModify cleared and gets the saved
 * file path. For rentals, the rent period is aligned with the job's DRM license, and the final end
 * date is copied into downloadedRentEndDate.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.ui.purchase.download.DownLoadJob
import com.quavolio.ebook.fourth.util.TimeUtil

import io.realm.Realm

class UpdateDownloadStatusTransaction(
    private val realm: Realm,
    private val model: PurchaseModel,
    private val job: DownLoadJob,
    private val savePath: String
) : Realm.Transaction {

    override fun execute(transactionRealm: Realm) {
        val pk = job.pk
        // The lookup uses the realm passed to the constructor; if no purchase matches pk, nothing
        // is written.
        model.select(pk, realm)?.apply {
            this.isDownload = true
            this.downloadDate = TimeUtil.now()
            this.confirmContentsModify = false
            // The qualified this picks the constructor's path, because the purchase has its own
            // savePath.
            this.savePath = this@UpdateDownloadStatusTransaction.savePath

            if(saleType == Const.SALE_TYPE_RENT)
                if (rentStartDate.equals(job.licenseDRM?.rentStartDate).not() || rentEndDate.equals(job.licenseDRM?.rentEndDate).not()) {
                    // 대여 기간이 라이선스와 다르면 라이선스 기준으로 갱신
                    rentStartDate = job.licenseDRM?.rentStartDate
                    rentEndDate = job.licenseDRM?.rentEndDate
                    // The download field changes only when the license period differed.
                    download = Const.IS_DOWNLOADED
                }

            // A null end date is stored as an empty string.
            downloadedRentEndDate = rentEndDate ?: ""
        }
    }
}
