/*
 * Holds the state and RxJava pipelines behind a one-to-one inquiry screen: listing the user's
 * inquiries and purchased orders, and reading, creating, updating and deleting one inquiry with up
 * to three attached images. A single shared instance lives in the companion object; create must
 * run before getInstance returns anything other than null. Insert and update each chain two calls:
 * the inquiry request first, then a multipart upload keyed by the aplNo that the first response
 * returns. Every check of an unsuccessful response throws, so callers receive failures through
 * onError rather than as values.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyQa
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetailList
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqSetFileUpload
import com.quavolio.ebook.fourth.api.request.ReqUpdateMyQaDetail
import com.quavolio.ebook.fourth.api.response.ResEbook
import com.quavolio.ebook.fourth.api.response.ResGetMyOrderList
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetailList
import com.quavolio.ebook.fourth.api.response.ResGetMyQaList
import com.quavolio.ebook.fourth.util.Extension

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class QaViewModel (token:String) : ViewModel() {

    companion object {
        /**
         * create builds an instance only when none exists, so a later call with a different token
         * returns the earlier instance, which still carries its original token.
         */
        private var instance : QaViewModel? = null
        fun getInstance() = instance
        fun create(token:String) : QaViewModel{
            if(instance == null){ instance = QaViewModel(token = token) }
            return instance!!
        }
        /**
         * Resets the shared instance's data but keeps the instance and its token. The LiveData
         * values are posted and arrive later on the main thread, while attachFiles is emptied at
         * once.
         */
        fun clear(){
            instance?.qaType?.postValue(null)
            instance?.orderData?.postValue(null)
            instance?.attachFiles?.clear()
            instance?.detailList?.postValue(null)
        }
    }

    val token: String
    init { this.token = token }

    var disposeBag = CompositeDisposable()

    class attachFile(val fileName:String, val bytes:ByteArray)

    class Order(val oderId:String?,val oderNo:Int)

    /**
     * Each entry pairs a code string with a Korean display label.
     */
    enum class QaType(val value:String,val title:String){
        EBOOK("46","eBook 문의"), BOOK_CLUB("59","북클럽 문의")
    }

    var qaType = MutableLiveData<QaType>()
    var orderData = MutableLiveData<QaViewModel.Order>()

    // 1 대 1 문의 사진 멀티플
    var attachFiles :MutableList<Uri> = arrayListOf()

    // 상세 문의 내용
    val detailList = MutableLiveData<List<ResGetMyQaDetailList.MyQa>?>()

    /**
     * observeOn(io) moves all later steps and the subscriber onto the IO scheduler, so callers
     * must switch back to the main thread before touching views.
     */
    fun getMyQaList() = API
        .request(APIRequestFactory.authTokenRequest(
            url = "https://api.bookstore.example/digital/eBookApp/GetMyQaList",
            method = APIRequest.Method.post,
            token = token),ResGetMyQaList::class)
        .observeOn(Schedulers.io())
        .filter {
            // This filter step only checks the response: it throws on failure and otherwise
            // returns true, so no successful item is dropped.
            if(!it.success){ throw Errors.responseMessage(it.message,it.success) }
            true
        }
        .map {
            // A successful response with a null qaList is still an error, so the stream never
            // emits null.
            return@map if(it.qaList == null) throw Errors.responseDataIsNull else it.qaList!!
        }
    // 사용자 구매한 상품 리스트 (문의용..)

    fun getMyOrderList() = API
        .request(APIRequestFactory.authTokenRequest(
            url = "https://api.bookstore.example/digital/eBookApp/GetMyOrderList",
            method = APIRequest.Method.post,
            token = token),ResGetMyOrderList::class)
        .observeOn(Schedulers.io())
        .filter {
            if(!it.success){ throw Errors.responseMessage(it.message,it.success) }
            true
        }
        .map {
            // The same unwrap pattern as the inquiry list, applied to the OrderList field.
            return@map if(it.OrderList == null) throw Errors.responseDataIsNull else it.OrderList!!
        }

    /**
     * Two requests run in sequence: the inquiry is created, then the attachments are uploaded
     * against it. If the first call fails, the upload never runs.
     */
    fun insertMyQaDetail(data:ReqInsertMyQaDetail) = Observable
        .just(data)
        .observeOn(Schedulers.io())
        .flatMap { API.request(request = it, header = mutableMapOf("Authorization" to "Bearer $token")) }
        .filter {
            if(!it.success){ throw Errors.responseMessage(it.message,it.success) }
            true
        }
        .flatMap {
            val req = ReqSetFileUpload()
            // The aplNo returned by the insert links the uploaded files to the new inquiry.
            req.aplNo = RequestBody.create(MediaType.parse("multipart/form-data"),it.aplNo.toString())
            // Only indexes 0 to 2 of attachFiles are read, so a fourth URI and any after it are
            // ignored. With an empty list, the upload is still sent, carrying only aplNo. Each
            // part is named fileN.jpg whatever its real type, but its content type comes from
            // Extension.getType.
            val file0 = attachFiles.getOrNull(0)
            if(file0 != null) { req.file0 = MultipartBody.Part.createFormData("file0","file0.jpg",RequestBody.create(MediaType.parse(Extension.getType(file0)),Extension.getBytes(file0)))}
            val file1 = attachFiles.getOrNull(1)
            if(file1 != null) { req.file1 = MultipartBody.Part.createFormData("file1","file1.jpg",RequestBody.create(MediaType.parse(Extension.getType(file1)),Extension.getBytes(file1)))}
            val file2 = attachFiles.getOrNull(2)
            if(file2 != null) { req.file2 = MultipartBody.Part.createFormData("file2","file2.jpg",RequestBody.create(MediaType.parse(Extension.getType(file2)),Extension.getBytes(file2)))}
            API.request(request = req, header = mutableMapOf("Authorization" to "Bearer $token"))
        }
        .map {
            // The upload's own response decides the final result, so a saved inquiry whose upload
            // fails still reaches the caller as an error.
            if(!it.success){ throw Errors.responseMessage(it.message,it.success) }
            return@map true
        }

    fun getMyQaDetail(aplNo:Int) = Observable
        .just(aplNo)
        .observeOn(Schedulers.io())
        .map {
            // The lambda ignores the emitted value and uses the captured aplNo, which is the same
            // number.
            val r = ReqGetMyQaDetail()
            r.aplNo = aplNo
            r
        }
        .flatMap { API.request(request = it, header = mutableMapOf("Authorization" to "Bearer $token")) }
        .map {
            if(!it.success){ throw Errors.responseMessage(it.message,it.success) }
           // Returns the whole response object, unlike the list calls, which unwrap a field.
           return@map it
        }

    fun getMyQaDetailList(aplNo: Int) = Observable
        .just(aplNo)
        .observeOn(Schedulers.io())
        .map {
            val r = ReqGetMyQaDetailList()
            r.aplNo = aplNo
            r
        }
        .flatMap { API.request(request = it, header = mutableMapOf("Authorization" to "Bearer $token")) }
        .map {
            // A failure here throws a generic error instead of the server's message.
            if(!it.success){ throw Errors.responseFailWithUnknownProblem }
            // An empty list counts as missing. For example, a response with zero entries throws
            // responseDataIsNull and leaves detailList unchanged.
            if(it.qaList.isNullOrEmpty()){ throw Errors.responseDataIsNull }
            // The details reach the screen through detailList; the stream itself emits only true.
            detailList.postValue(it.qaList)
            return@map true
        }

    fun deleteMyQa(aplNo: Int) = Observable
        .just(aplNo)
        .observeOn(Schedulers.io())
        .map {
            val r = ReqDeleteMyQa()
            r.aplNo = aplNo
            r
        }
        .flatMap { API.request(request = it, header = mutableMapOf("Authorization" to "Bearer $token")) }
        .map {
            if(!it.success){ throw Errors.responseMessage(it.message,it.success) }
            return@map true
        }

    /**
     * Mirrors insertMyQaDetail. The files are uploaded against the aplNo in the update response
     * and are read from attachFiles at the moment the update succeeds.
     */
    fun updateMyQaDetail(data:ReqUpdateMyQaDetail) = Observable
        .just(data)
        .observeOn(Schedulers.io())
        .flatMap { API.request(request = it, header = mutableMapOf("Authorization" to "Bearer $token")) }
        .filter {
            if(!it.success){ throw Errors.responseMessage(it.message,it.success) }
            true
        }
        .flatMap {
            val req = ReqSetFileUpload()
            req.aplNo = RequestBody.create(MediaType.parse("multipart/form-data"),it.aplNo.toString())
            val file0 = attachFiles.getOrNull(0)
            if(file0 != null) { req.file0 = MultipartBody.Part.createFormData("file0","file0.jpg",RequestBody.create(MediaType.parse(Extension.getType(file0)),Extension.getBytes(file0)))}
            val file1 = attachFiles.getOrNull(1)
            if(file1 != null) { req.file1 = MultipartBody.Part.createFormData("file1","file1.jpg",RequestBody.create(MediaType.parse(Extension.getType(file1)),Extension.getBytes(file1)))}
            val file2 = attachFiles.getOrNull(2)
            if(file2 != null) { req.file2 = MultipartBody.Part.createFormData("file2","file2.jpg",RequestBody.create(MediaType.parse(Extension.getType(file2)),Extension.getBytes(file2)))}
            API.request(request = req, header = mutableMapOf("Authorization" to "Bearer $token"))
        }
        .map {
            if(!it.success){ throw Errors.responseMessage(it.message,it.success) }
            return@map true
        }

    /**
     * Unlike the other calls, no success check is applied here, so the subscriber must inspect the
     * returned response itself.
     */
    fun updateQaProc() = API
        .request(APIRequestFactory.authTokenRequest(
            url = "https://api.bookstore.example/digital/eBookApp/updateQaProc",
            method = APIRequest.Method.post,
            token = token),ResEbook::class)
        .observeOn(Schedulers.io())


}
