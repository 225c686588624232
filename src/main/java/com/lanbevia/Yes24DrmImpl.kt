package com.lanbevia

import com.lanbevia.DrmManager.Companion.DRM_TYPE_KPC
import com.lanbevia.DrmManager.Companion.DRM_TYPE_LWD
import com.lanbevia.DrmManager.Companion.DRM_TYPE_UNDRM
import com.lanbevia.runaengine.epubviewer.IBDBePubDrmHelper
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.isUserBook

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Opens the store's own books. A book without DRM (the user's own file, or drmType 0) opens from
 * its saved path; an UNDRM book is opened and read through UnDrmHelper, whose error codes become
 * the app's DRM messages. KPC and LWD books are not supported.
 */
class Yes24DrmImpl : DrmInterface {

    private var drmType = 0
    private var savePath: String? = null
    // Made on first use, so a book without DRM never loads the native library.
    private val unDrmHelper by lazy { UnDrmHelper() }

    override fun initDrm(pk: String): Observable<String?> {
        val purchase = Model.purchase.select(pk)
        drmType = if (purchase == null || purchase.isUserBook) 0 else purchase.drmType
        savePath = purchase?.savePath
        val type = drmType
        val path = savePath
        val contentsType = purchase?.contentsType

        return Observable.fromCallable<String?> {
            if (path == null) throw Exception("도서 정보를 찾을수 없습니다.")
            when (type) {
                DRM_TYPE_UNDRM -> {
                    unDrmHelper.context = BravoApp.instance
                    unDrmHelper.deviceID = DeviceUtil.getDeviceId()
                    val result = unDrmHelper.initBook(path, contentsType, false, false, true)
                    if (result != 0L) throw Exception(Util.getUndrmErrormessage(result))
                    // PDF는 저장 경로의 파일을, 그 외는 해제된 루트 경로를 읽는다
                    if (contentsType == Const.CONTENT_TYPE_PDF) path else unDrmHelper.rootContentPath
                }
                DRM_TYPE_KPC -> throw Exception(Util.getUndrmErrormessage(Const.UNSUPPORTED_DRM_KPC_TYPE))
                DRM_TYPE_LWD -> throw Exception(Util.getUndrmErrormessage(Const.UNSUPPORTED_DRM_LWD_TYPE))
                else -> path
            }
        }.subscribeOn(Schedulers.io())
    }

    override fun getDrmHelper(): IBDBePubDrmHelper {
        return object : IBDBePubDrmHelper() {
            override fun getFileContent(fileName: String?): String? =
                fileName?.let { this@Yes24DrmImpl.getFileContent(it) }?.let { String(it) }

            override fun isDrm(): Boolean = drmType == DRM_TYPE_UNDRM

            override fun getRootContentPath(): String? = null
        }
    }

    override fun unInitDrm(purchase: Purchase) {
        if (drmType == DRM_TYPE_UNDRM) unDrmHelper.unInitBook(savePath, purchase.contentsType, false)
        drmType = 0
        savePath = null
    }

    override fun getFileContent(filePath: String): ByteArray? =
        if (drmType == DRM_TYPE_UNDRM) unDrmHelper.getFileContent(filePath) else null
}
