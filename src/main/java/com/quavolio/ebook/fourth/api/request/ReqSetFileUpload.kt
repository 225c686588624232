/*
 * Multipart upload holder with one aplNo text part and three file parts, all nullable and null by
 * default; it extends no base request class.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResEbook
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReqSetFileUpload : ResponseOf<ResEbook> {
    var aplNo: RequestBody? = null
    var file0: MultipartBody.Part? = null
    var file1: MultipartBody.Part? = null
    var file2: MultipartBody.Part? = null
}
