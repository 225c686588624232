/*
 * Opens purchased content protected by one of several DRM types and serves its file contents to
 * the viewer. initDrm first copies the purchase's drmType and savePath into fields. Then, on an IO
 * thread, it re-reads the purchase from a fresh Realm, prepares the matching backend and emits the
 * path the viewer should open. getFileContent, and the helper from getDrmHelper, read through
 * whichever backend the drmType field names, so they depend on initDrm having set it. unInitDrm
 * releases the backend and resets both fields. KPC and LWD types end the stream with an error.
 */
package com.quavolio.library.daegu

import com.lanbevia.DrmInterface
import com.lanbevia.DrmManager.Companion.DRM_TYPE_KPC
import com.lanbevia.DrmManager.Companion.DRM_TYPE_LWD
import com.lanbevia.DrmManager.Companion.DRM_TYPE_OPENS
import com.lanbevia.DrmManager.Companion.DRM_TYPE_UNDRM
import com.lanbevia.UnDrmHelper
import com.lanbevia.runaengine.epubviewer.IBDBePubDrmHelper
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.Util

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.io.File

class DaeguDrmImpl : DrmInterface{

    /**
     * Reset to 0 by unInitDrm. getFileContent returns null unless this holds DRM_TYPE_UNDRM or
     * DRM_TYPE_OPENS.
     */
    var drmType: Int = 0
    var savePath: String? = null
    /**
     * A single helper is kept across initDrm, getFileContent and unInitDrm, so the rootContentPath
     * that initBook produces can be read later.
     */
    val unDrmHelper = UnDrmHelper()

    override fun initDrm(pk: String): Observable<String?> {

        // Set synchronously on the calling thread before the stream runs. If no purchase is found,
        // the previous values stay.
        Model.purchase.select(pk)?.let {
            drmType = it.drmType
            savePath = it.savePath
        }

        return Observable.just(pk)
            .observeOn(Schedulers.io())
            .map {
                // `use` closes this Realm after the mapping. refresh brings in records written on
                // other threads.
                Realm.getDefaultInstance().use { localRealm ->
                    localRealm.refresh()
                    val item = Model.purchase.select(pk, localRealm)
                    item?.let {

                        // Shadows the field; the branch is chosen from the record read in this
                        // Realm.
                        val drmType = it.drmType

                        when (drmType) {

                            DRM_TYPE_UNDRM -> {
                                unDrmHelper.context = BravoApp.instance
                                unDrmHelper.deviceID = DeviceUtil.getDeviceId()
                                val path = item.savePath
                                val initBook = unDrmHelper.initBook(path, item.contentsType, false, false, true)

                                // Any return code other than 0L is turned into a message and ends
                                // the stream with an error.
                                if (initBook != 0L) {
                                    throw Exception(Util.getUndrmErrormessage(initBook))
                                }

                                // PDF는 등록된 저장 경로, 그 외는 해제된 루트 경로를 사용
                                return@map if(item.contentsType == Const.CONTENT_TYPE_PDF) savePath else unDrmHelper.rootContentPath
                            }

                            DRM_TYPE_KPC -> {
                                throw Exception(Util.getUndrmErrormessage(Const.UNSUPPORTED_DRM_KPC_TYPE))
                            }

                            DRM_TYPE_LWD -> {
                                throw Exception(Util.getUndrmErrormessage(Const.UNSUPPORTED_DRM_LWD_TYPE))
                            }
                            DRM_TYPE_OPENS -> {
                                // A false result from OpensDrmManager.initDrm ends the stream with
                                // an error.
                                if (!OpensDrmManager.initDrm(item.sellerOrderCd, item.savePath)) {
                                    throw Exception("복호화 오류")
                                }
                                return@map if(item.contentsType == Const.CONTENT_TYPE_PDF) {
                                    val encryptFileList = OpensDrmManager.getEncryptFileList(item.savePath)
                                    // For a PDF, the result is the first name from the encrypted
                                    // file list, joined to savePath. If that list is null or
                                    // empty, an empty child name is used.
                                    val path = File(item.savePath, encryptFileList?.firstOrNull() ?: "").path
                                    path
                                }
                                else
                                    item.savePath
                            }
                            else -> {
                                // Any other type is opened straight from savePath with no backend
                                // setup.
                                return@map item.savePath
                            }
                        }
                    }
                }
            }
    }

    override fun getDrmHelper(): IBDBePubDrmHelper {
        // Adapter for the epub viewer that delegates to this class's getFileContent. The bytes are
        // decoded with Kotlin's String(ByteArray), which uses UTF-8.
        return object : IBDBePubDrmHelper() {
            override fun getFileContent(filePath: String?): String? {
                filePath?.let { path ->
                    val byteArray = this@DaeguDrmImpl.getFileContent(path)
                    byteArray?.let {
                        return String(it)
                    }
                }
                return null
            }

            override fun isDrm(): Boolean {
                // Reads the field at call time, so the result follows the latest initDrm or
                // unInitDrm.
                return drmType == DRM_TYPE_UNDRM || drmType == DRM_TYPE_OPENS
            }

            override fun getRootContentPath(): String? {
                return null
            }
        }
    }

    /**
     * Which backend to release is chosen from the purchase passed in, not the field. The fields
     * are cleared afterwards whatever the type.
     */
    override fun unInitDrm(purchase: Purchase) {
        val drmType = purchase.drmType

        when (drmType) {
            DRM_TYPE_UNDRM -> {
                // For a PDF, the helper's root path is passed; otherwise the savePath that initDrm
                // stored.
                if(purchase.contentsType == Const.CONTENT_TYPE_PDF) unDrmHelper.unInitBook(unDrmHelper.rootContentPath, purchase.contentsType, false) else unDrmHelper.unInitBook(savePath, purchase.contentsType, false)
            }
            DRM_TYPE_OPENS -> {
                OpensDrmManager.close()
            }
        }

        this.drmType = 0
        this.savePath = null
    }

    override fun getFileContent(filePath: String): ByteArray? {
        // Dispatches on the field set by initDrm. OPENS also needs savePath to locate the file.
        when (drmType) {
            DRM_TYPE_UNDRM -> {
                return unDrmHelper.getFileContent(filePath)
            }
            DRM_TYPE_OPENS -> {
                return OpensDrmManager.getFileContent(filePath, savePath)
            }
            else -> {
                return null
            }
        }
    }
}
