/*
 * Declares the Retrofit HTTP endpoints for the ebook app: sync, purchases, reviews, inquiries,
 * device authentication, OTP and DRM licensing. Each method pairs a path with a request body, and
 * many also take a per-call header map. Each method returns an RxJava Observable of the decoded
 * response type. Paths are resolved against the Retrofit base URL. Paths starting with "/"
 * (GetContentsText, SetDownloadSuccess) replace the base URL's path and keep only its host.
 * Methods with @Url ignore the base URL and use the string passed at call time. Some paths carry a
 * fixed "?compression=1" query that every call sends unchanged.
 */
package com.quavolio.ebook.fourth.api.network.forAndroid

import com.quavolio.ebook.fourth.api.request.ReqAnnotationSyncUp
import com.quavolio.ebook.fourth.api.request.ReqBookClubCouponInsert
import com.quavolio.ebook.fourth.api.request.ReqBookshelfSync
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyQa
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyReview
import com.quavolio.ebook.fourth.api.request.ReqDeviceBookClubCouponInsert
import com.quavolio.ebook.fourth.api.request.ReqDownloadSuccess
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin
import com.quavolio.ebook.fourth.api.request.ReqEbookBookClubUserInfo
import com.quavolio.ebook.fourth.api.request.ReqEbookReadList
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewInfo
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewList
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewMoreList
import com.quavolio.ebook.fourth.api.request.ReqGetBestSeller
import com.quavolio.ebook.fourth.api.request.ReqGetContentsText
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFinishInfo
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFlatRateList
import com.quavolio.ebook.fourth.api.request.ReqGetLifePurchaseCalendar
import com.quavolio.ebook.fourth.api.request.ReqGetLifeReadCalendar
import com.quavolio.ebook.fourth.api.request.ReqGetLoginPurchaseList
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetailList
import com.quavolio.ebook.fourth.api.request.ReqGetMyReviewList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookDetailList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookList
import com.quavolio.ebook.fourth.api.request.ReqGetNoteDateList
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthNumber
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthStatus
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseList
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseSelect
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoalMore
import com.quavolio.ebook.fourth.api.request.ReqGetTasteBookList
import com.quavolio.ebook.fourth.api.request.ReqGetTasteCategoryList
import com.quavolio.ebook.fourth.api.request.ReqGetUserBlogInfo
import com.quavolio.ebook.fourth.api.request.ReqGetUserFlatRateList
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqInsertMyReview
import com.quavolio.ebook.fourth.api.request.ReqLotReadingCategory
import com.quavolio.ebook.fourth.api.request.ReqRdAuthorBookList
import com.quavolio.ebook.fourth.api.request.ReqReviewLike
import com.quavolio.ebook.fourth.api.request.ReqSetEbookB2bNotify
import com.quavolio.ebook.fourth.api.request.ReqSetEbookCalendarImage
import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal
import com.quavolio.ebook.fourth.api.request.ReqSetTasteCategoryList
import com.quavolio.ebook.fourth.api.request.ReqSetVersionUpdate
import com.quavolio.ebook.fourth.api.request.ReqTypingErrorReport
import com.quavolio.ebook.fourth.api.request.ReqUpdateMyQaDetail
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceAuth
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceDelete
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceUpdate
import com.quavolio.ebook.fourth.api.request.RequestCremaCouponRegist
import com.quavolio.ebook.fourth.api.response.ResAnnotatePageSync
import com.quavolio.ebook.fourth.api.response.ResAuthService
import com.quavolio.ebook.fourth.api.response.ResBaseObject
import com.quavolio.ebook.fourth.api.response.ResBookClubCouponInsert
import com.quavolio.ebook.fourth.api.response.ResBookSyncList
import com.quavolio.ebook.fourth.api.response.ResCuponRegistration
import com.quavolio.ebook.fourth.api.response.ResDeleteMyReview
import com.quavolio.ebook.fourth.api.response.ResDownloadSuccess
import com.quavolio.ebook.fourth.api.response.ResEbook
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin
import com.quavolio.ebook.fourth.api.response.ResEbookBookClubUserInfo
import com.quavolio.ebook.fourth.api.response.ResEbookReadList
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewInfo
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewList
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewMoreList
import com.quavolio.ebook.fourth.api.response.ResGetBestSeller
import com.quavolio.ebook.fourth.api.response.ResGetContentsText
import com.quavolio.ebook.fourth.api.response.ResGetEbookFinishInfo
import com.quavolio.ebook.fourth.api.response.ResGetLifePurchaseCalendar
import com.quavolio.ebook.fourth.api.response.ResGetLifeReadCalendar
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetail
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetailList
import com.quavolio.ebook.fourth.api.response.ResGetMyReviewList
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookDetailList
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookList
import com.quavolio.ebook.fourth.api.response.ResGetNoteDateList
import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoalMore
import com.quavolio.ebook.fourth.api.response.ResGetTasteBookList
import com.quavolio.ebook.fourth.api.response.ResGetTasteCategoryList
import com.quavolio.ebook.fourth.api.response.ResGetUserBlogInfo
import com.quavolio.ebook.fourth.api.response.ResHiddenProduct
import com.quavolio.ebook.fourth.api.response.ResInsertMyQaDetail
import com.quavolio.ebook.fourth.api.response.ResInsertMyReview
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM
import com.quavolio.ebook.fourth.api.response.ResLotReadingCategory
import com.quavolio.ebook.fourth.api.response.ResRdAuthorBookList
import com.quavolio.ebook.fourth.api.response.ResReviewLike
import com.quavolio.ebook.fourth.api.response.ResSetEbookCalendarImage
import com.quavolio.ebook.fourth.api.response.ResSetReadBookGoal
import com.quavolio.ebook.fourth.api.response.ResSetTasteCategoryList
import com.quavolio.ebook.fourth.api.response.ResYes24BaseObject

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit.create builds the implementation by reading these annotations and generic return types
 * through reflection. Because every method returns io.reactivex.Observable, the Retrofit instance
 * needs an RxJava 2 call adapter, plus a converter that can encode every Req type and decode every
 * Res type. Each returned Observable is cold: no request is sent until it is subscribed, and each
 * new subscription sends a new request. Failed HTTP responses and I/O errors arrive through
 * onError.
 */
interface APIService {
    //책갈피 싱크업
    @POST("Service/Synchronization/SyncService/RequestEbookPackageList")
    fun doSyncAnnotation(@Body body: ReqAnnotationSyncUp): Observable<ResAnnotatePageSync>

    /**
     * fileUrl must be a full URL or one that resolves against the base URL. The subscriber
     * receives the raw ResponseBody. Because it is streamed and not buffered, the body has to be
     * read on a background thread and closed after reading, or the connection stays held.
     */
    @GET
    //@streaming 을 달아주지 않으면 InputStream이 buffer로 open되어 힙메모리의 크기를 넘길 만큼
    //큰 용량을가진 파일을 받을 때 OutOfMemoryError가 발생하게 된다.
    //스트리밍으로 받게되면 해당 파일 용량만큼 바로 저장소에 옮겨진다.
    //따라서 큰 용량의 파일을 받을 경우에 꼭 달아줘야한다.
    @Streaming
    fun doDownloadFile(@Url fileUrl: String): Observable<ResponseBody>

    // 평생소장권 조회
    @POST("Service/Product/ProductService/GetEbookFlatRateList?compression=1")
    fun doGetEbookFlatRateList(@Body body: ReqGetEbookFlatRateList): Observable<ResGetPurchaseList.PurchaseInfo>

    //사용자 보유 평생소장권 조회
    @POST("Service/Product/ProductService/GetUserFlatRateList?compression=1")
    fun doGetUserFlatRateList(@Body body: ReqGetUserFlatRateList): Observable<ResGetPurchaseList.PurchaseInfo>

    @POST("Service/Synchronization/SyncService/RequestSelectedEbookSync")
    @JvmSuppressWildcards
    fun doSyncBookshelf(@Body bookshelf: ReqBookshelfSync): Observable<ResBookSyncList>

    //예스24 로그인 ----------------------------------------------------------------------------------------------------
    @POST("user/eBookAPPLogin")
    fun doEbookAppLogin(@Body ebookAppLogin: ReqEbookAppLogin
                        , @HeaderMap headers: Map<String, String>): Observable<ResEbookAppLogin>
    //예스24 책클 유저 정보 조회 ----------------------------------------------------------------------------------------------------
    @POST("Order/BookClubUserInfo")
    fun doBookClubUserInfo(@Body ebookBookClubUserInfo: ReqEbookBookClubUserInfo
                        , @HeaderMap headers: Map<String, String>): Observable<ResEbookBookClubUserInfo>

    //예스24 책클 발급 ----------------------------------------------------------------------------------------------------
    @POST
    fun doBookClubCoupInsert(@Url url: String?, @Body req: ReqBookClubCouponInsert, @HeaderMap headers: Map<String, String>): Observable<ResBookClubCouponInsert>
    //디바이스 책클 발급 ----------------------------------------------------------------------------------------------------
    @POST
    fun doDeviceBookClubCoupInsert(@Url url: String?, @Body req: ReqDeviceBookClubCouponInsert, @HeaderMap headers: Map<String, String>): Observable<ResBookClubCouponInsert>

    //Synchronization Service ---------------
    // 라이프 구매 캘린더
    @POST("Service/Synchronization/SyncService/GetEbookCalPurchaseList")
    fun doGetEbookCalPurchaseList(@Body getReqLifePurchaseCalendar: ReqGetLifePurchaseCalendar):Observable<ResGetLifePurchaseCalendar>

    //독서목표 컨텐츠 조회
    @POST("Service/Synchronization/SyncService.svc/selectUserReadTarget")
    fun doSelectUserReadTarget(@Body getReqGetReadBookGoal: ReqGetReadBookGoal):Observable<ResGetReadBookGoal>

    // 라이프 전체 목록
    @POST("Service/Synchronization/SyncService/GetSyncEbookReadList")
    fun doGetSyncEbookReadList(@Body getReqLifeReadCalendar: ReqGetLifeReadCalendar):Observable<ResGetLifeReadCalendar>

    // 전자책 라이프 캘린더 이미지 등록
    @POST("Service/Synchronization/SyncService/InsertEbookCalImage")
    fun doInsertEbookCalImage(@Body reqSetEbookCalendarImage : ReqSetEbookCalendarImage):Observable<ResSetEbookCalendarImage>

    //이북클럽 서비스 ------------------------------------------------------
    //Category List 호출
    @POST("eBookApp/GetCategoryList")
    fun doGetTasteCategoryList(@Body tasteCategoryListRequest: ReqGetTasteCategoryList, @HeaderMap headers: Map<String, String>): Observable<ResGetTasteCategoryList>

    //Category 데이터 Insert
    @POST("eBookApp/GetCategoryInsert")
    fun doSetTasteCategoryList(@Body tasteCategoryListRequest: ReqSetTasteCategoryList, @HeaderMap headers: Map<String, String>): Observable<ResSetTasteCategoryList>

    //취향저격 리스트 조회
    @POST("eBookApp/GetDispMemRecommendList")
    fun doGetTasteBookList(@Body tasteBookListRequest: ReqGetTasteBookList, @HeaderMap headers: Map<String, String>): Observable<ResGetTasteBookList>

    //크레마 쿠폰 발급
    @POST("Service/Authentication/AuthService/RequestCremaCouponRegist")
    fun doCremaCouponRegist(@Body requestCremaCouponRegist: RequestCremaCouponRegist): Observable<ResCuponRegistration>

    // 공유하기 블로그 정보 수신 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/GetUserBlogInfo")
    fun doGetUserBlogInfo(@Body req: ReqGetUserBlogInfo , @HeaderMap headers: Map<String, String>): Observable<ResGetUserBlogInfo>

    //어워드 수상 정보 수신 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/GetAwordReviewInfo")
    fun doGetAwordReviewInfo(@Body req: ReqGetAwordReviewInfo, @HeaderMap headers: Map<String, String>): Observable<ResGetAwordReviewInfo>

    // 어워드 리뷰 목록 수신 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/GetAwordReviewList")
    fun doGetAwordReviewList(@Body reqGetAwordReviewList: ReqGetAwordReviewList
                                    ,@HeaderMap headers: Map<String, String>): Observable<ResGetAwordReviewList>

    //어워드 리뷰 더보기 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/GetAwordReviewMoreList")
    fun doGetAwordReviewMoreList(@Body requestGetAwordReviewMoreList: ReqGetAwordReviewMoreList, @HeaderMap headers: Map<String, String>): Observable<ResGetAwordReviewMoreList>

    //베스트 셀러 수신 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/GetBestGoodsDispList")
    fun doGetBestSeller(@Body req: ReqGetBestSeller): Observable<ResGetBestSeller>

    //맞춤법 제보 ReqTypingErrorReport
    @POST("projects/cs_issue/issues.json")
    fun doReportErrorTyping(@Body reportTypingError: ReqTypingErrorReport): Observable<ResBaseObject>

    //1:1문의
    @POST("eBookApp/GetMyQaDetailList")
    fun doGetMyQaDetailList(@Body req: ReqGetMyQaDetailList, @HeaderMap headers: Map<String, String>): Observable<ResGetMyQaDetailList>

    //1:1문의 상세
    @POST("eBookApp/GetMyQaDetail")
    fun doGetMyQaDetail(@Body req: ReqGetMyQaDetail, @HeaderMap headers: Map<String, String>): Observable<ResGetMyQaDetail>

    //1:1문의 작성
    @POST("eBookApp/InsertMyQaDetail")
    fun doInsertMyQaDetail(@Body req: ReqInsertMyQaDetail, @HeaderMap headers: Map<String, String>): Observable<ResInsertMyQaDetail>

    //1:1문의 수정
    @POST("eBookApp/UpdateMyQaDetail")
    fun doUpdateMyQaDetail(@Body req: ReqUpdateMyQaDetail, @HeaderMap headers: Map<String, String>): Observable<ResInsertMyQaDetail>

    //1:1문의 삭제
    @POST("eBookApp/DeleteMyQa")
    fun doDeleteMyQa(@Body req: ReqDeleteMyQa, @HeaderMap headers: Map<String, String>): Observable<ResEbook>

    //파일 업로드
    @Multipart
    @POST("eBookApp/SetFileUpload")
    fun doSetFileUpload(
        @HeaderMap headers: Map<String, String>,
        @Part("aplNo") aplNo: RequestBody?,
        @Part file0: MultipartBody.Part?,
        @Part file1: MultipartBody.Part?,
        @Part file2: MultipartBody.Part?
    ): Observable<ResEbook>

    //B2b 담당자 등록 --
    @POST("eBookApp/SetEbookB2bNotify")
    fun doSetEbookB2bNotify(@Body reqSetEbookB2bNotify: ReqSetEbookB2bNotify): Observable<ResYes24BaseObject>


    //OTP ------------------------------------------------------
    //otp generate
    @POST("Service/Authentication/AuthService/GetOneTimeAuthNumber")
    fun doSGetOneTimeAuthNumber(@Body req: ReqGetOneTimeAuthNumber): Observable<ResGetOneTimeAuthNumber>

    //otp status
    @POST("Service/Authentication/AuthService/GetOneTimeAuthStatus")
    fun doSGetOneTimeAuthStatus(@Body req: ReqGetOneTimeAuthStatus): Observable<ResGetOneTimeAuthNumber>

    //디바이스등록인증 서비스----------------------------------------------------------------------------------------------------
    //로그인
    @POST("Service/Authentication/AuthService/RequestUserDeviceAuth")
    fun doAuthDevice(@Body body: ReqUserDeviceAuth): Observable<ResAuthService>

    //등록변경
    @POST("Service/Authentication/AuthService/RequestUserDeviceUpdate")
    fun doUpdateDevice(@Body body: ReqUserDeviceUpdate): Observable<ResAuthService>

    //삭제
    @POST("Service/Authentication/AuthService/RequestUserDeviceDelete")
    fun doDeleteDevice(@Body body: ReqUserDeviceDelete): Observable<ResAuthService>

    //단말기 확인
    @POST("Service/Authentication/AuthService/RequestUserDeviceCheck")
    fun doCheckDevice(@Body body: ReqUserDeviceCheck): Observable<ResAuthService>

    //전자책 숨기기 ----------------------------------------------------------------------------------------------------
    @POST("Service/Product/ProductService/RequestHiddenProduct")
    fun doHideProduct(@Body reqHiddenProduct: ReqHiddenProduct): Observable<ResHiddenProduct>

    // 전자책 내용 리스트 출력 ----------------------------------------------------------------------------------------------------
    @POST("/Service/Product/ProductService/GetContentsText")
    fun doGetContentsText(@Body reqGetContentsText: ReqGetContentsText): Observable<ResGetContentsText>

    // 전자책 구매내역 조회 ----------------------------------------------------------------------------------------------------
    @POST("Service/Product/ProductService/GetPurchaseList?compression=1")
    fun doGetPurchaseList(@Body reqGetPurchaseList: ReqGetPurchaseList): Observable<ResGetPurchaseList.PurchaseInfo>
    // 전자책 구매내역 조회 유료/무료 선택 ----------------------------------------------------------------------------------------------------
    @POST("Service/Product/ProductService/GetPurchaseSelect")
    fun doGetPurchaseSelect(@Body reqGetPurchaseSelect: ReqGetPurchaseSelect): Observable<ResGetPurchaseList.PurchaseInfo>
    // 전자책 구매내역 조회 부분검색 ----------------------------------------------------------------------------------------------------
    @POST("Service/Product/ProductService/GetLoginPurchaseList?compression=1")
    fun doGetLoginPurchaseList(@Body reqGetLoginPurchaseList: ReqGetLoginPurchaseList): Observable<ResGetPurchaseList>

    //리뷰 추천 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/insertReviewToRecom")
    fun doReviewLike(@Body reqReviewLike: ReqReviewLike, @HeaderMap headers: Map<String, String>): Observable<ResReviewLike>

    // 내가 쓴 리뷰보기 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/GetMyReviewList")
    fun doGetMyReviewList(@Body reqGetMyReviewList: ReqGetMyReviewList, @HeaderMap headers: Map<String, String>): Observable<ResGetMyReviewList>

    // 전자책 리뷰 작성 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/InsertMyReview")
    fun doInsertMyReview(@Body req: ReqInsertMyReview, @HeaderMap headers: Map<String, String>): Observable<ResInsertMyReview>

    // 나의 리뷰 삭제 ----------------------------------------------------------------------------------------------------
    @POST("eBookApp/DeleteMyReview")
    fun doDeleteMyReview(@Body req: ReqDeleteMyReview, @HeaderMap headers: Map<String, String>): Observable<ResDeleteMyReview>

    // 전자책 읽은 목록 -----------------------------------------------------------------------------
    @POST("Service/Synchronization/SyncService/RequestEbookReadList")
    fun doEbookReadList(@Body body : ReqEbookReadList): Observable<ResEbookReadList>

    //다운로드 받았을때 성공 했다고 ----------------------------------------------------------------------------------------------------
    @POST("/Service/License/LicenseService/SetDownloadSuccess")
    fun doDownloadSuccess(@Body req: ReqDownloadSuccess): Observable<ResDownloadSuccess>

    //전자책 완독 정보 --------------------------------------------------------------------------
    @POST("eBookApp/GetEbookFinishInfo")
    fun doGetEbookFinishInfo(@Body reqGetEbookFinishInfo: ReqGetEbookFinishInfo, @HeaderMap headers: Map<String, String>): Observable<ResGetEbookFinishInfo>

    //노트북 리스트 date (달력)
    @POST("Service/Synchronization/SyncService.svc/GetUserNoteDateList")
    fun doGetUserNoteDateList(@Body reqGetNoteDateList: ReqGetNoteDateList): Observable<ResGetNoteDateList>

    //노트북 리스트 (달력) click
    @POST("Service/Synchronization/SyncService.svc/GetUserNoteDetailList")
    fun doGetUserNoteDetailList(@Body getNoteBookDetailList: ReqGetNoteBookDetailList): Observable<ResGetNoteBookDetailList>

    //노트북 리스트 (리스트)
    @POST("Service/Synchronization/SyncService.svc/GetUserNoteList")
    fun doGetUserNoteList(@Body req: ReqGetNoteBookList): Observable<ResGetNoteBookList>

    // 나의 독서 목표 가져오기
    @POST("Service/Synchronization/SyncService.svc/selectUserMoreReadTarget")
    fun doSelectUserReadTargetMore(@Body getReqGetReadBookGoalMore: ReqGetReadBookGoalMore):Observable<ResGetReadBookGoalMore>

    // 나의 독서 목표 등록
    @POST("Service/Synchronization/SyncService.svc/InserteBookUserTarget")
    fun doInserteBookUserTarget(@Body req: ReqSetReadBookGoal): Observable<ResSetReadBookGoal>

    //읽은 작가별 전자책 가져오기
    @POST("Service/Synchronization/SyncService.svc/selectUserReadAuthorList")
    fun doSelectUserReadAuthorList(@Body req: ReqRdAuthorBookList): Observable<ResRdAuthorBookList>

    // 나의 분야별 독서량 불러오기
    @POST("Service/Synchronization/SyncService.svc/selectUserReadDispList")
    fun doSelectUserReadDispList(@Body reqLotReadingCategory: ReqLotReadingCategory): Observable<ResLotReadingCategory>

    //-- 버전 업데이트 ------------------------------------------------------------------------------------------
    @POST("Service/Authentication/AuthService/SetVersionUpdate")
    fun doSetVersionUpdate(@Body req: ReqSetVersionUpdate): Observable<ResBaseObject>

    /**
     * Has no leading slash, unlike doDownloadSuccess, so this license path is appended to the base
     * URL's path instead of replacing it.
     */
    @POST("Service/License/LicenseService/RequestDrmOrder")
    fun doGetDRMLicense(@Body body: ReqGetDRMLicense): Observable<ResLicenseDRM>
}
