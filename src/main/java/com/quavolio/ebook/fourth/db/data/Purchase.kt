package com.quavolio.ebook.fourth.db.data

import com.google.gson.annotations.SerializedName
import com.quavolio.ebook.fourth.Const

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/**
 * 주문 마스터 RealmModel
 * Field:
 *     productCode         - 상품코드, pk
 *     ebookCode           - 전자책코드, pk
 *     orderSeq            - 주문번호
 *     orderType           - 주문상태
 *     seriesCode          - 시리즈코드
 *     categoryNo          - 상품분류번호
 *     contentsType        - 전자책주문유형 (Const.getCONTENT_TYPE_PDF(), Const.getCONTENT_TYPE_PDF_EDU() 이면 PDF)
 *     userNo              - 사용자 번호, pk
 *     coverUrl            - 커버 url
 *     thumbnailUrl        - 썸네일 url
 *     title               - 상품명
 *     orderDate           - 주문일시
 *     saleType            - 판매유형(세트상품/일반상품), pk
 *     contentsSubType     - 콘텐츠서브유형
 *     productType         - 상품유형
 *     orderSubType        - 주문서브유형
 *     isSetMeta           - 세트상품 메타 여부
 *     isSeriesMeta        - 시리즈 메타 여부
 *     isDownload          - 다운로드여부
 *     isFavorite          - 즐겨찾기여부
 *     isDisplay           - 표시여부
 *     userSelected        - 유저가 선택한 값
 *     sortRentPriority    - 정렬우선순위
 *     ebookDate           - eBook 날짜
 *     ebookList           - 세트상품에 속한 상품 리스트
 *     seriesList          - 상품에 속한 시리즈 리스트
 *     fileSize            - 파일사이즈(byte)
 *     syncInfo            - 싱크정보
 *     serialNumber        - 시리얼번호
 *     tts                 - tts
 *     purchaseStatusCd    - 상품상태코드
 *     authorName          - 저자이름
 *     publishingName      - 출판사 이름
 *     rentPeriod          - 대여기간(일)
 *     rentStartDate       - 대여 시작일시
 *     rentEndDate         - 대여 종료일시
 *     downloadedRentEndDate - 다운로드 된 전자책의 대여 종료일시
 *     confirmContentsModify - 대여상품의 최신여부 확인 결과
 *     contentsModDate     - 콘텐츠 변경 날짜
 *     savePath            - 파일저장경로
 *     readDirection       - 만화보기 방향설정
 *     ebookId             - 전자책 id
 *     drmSellerSeq        - DRM 판매자 번호
 *     bookclubEndDate     - 북클럽 종료일
 *     bookClubEndPopupFlag - 북클럽 종료 팝업 여부
 *     drmType             - 콘텐츠 파일 타입
 *     lastReadDate        - 최근열람일
 *     regDate             - 등록일시
 *     download            - 파일다운로드 진행상태
 *     isCdnUpload         - CDN 업로드 여부
 *     isDoublePage        - 펼쳐보기 여부
 *     orderDetailSeq      - 주문상세번호
 *     favoriteDate        - 즐겨찾기 날짜
 *     editAnnotationDate  - 메모, 편집, 하이라이트 날짜
 *     downloadDate        - 다운로드 날짜
 *     isLock              - 표지 보안 유무
 *     pk                  - primary key (ebookCode, productCode, saleType, sellerOrderCd, userNo)
 *     purchaseListSeq     - 구매목록 번호
 *     version             - 버전
 */
open class Purchase : RealmObject() {
    /**
     * This is a Realm backlink from Shelf.purchases. It is read-only and holds results only on
     * managed objects.
     */
    @LinkingObjects("purchases")
    val shelves: RealmResults<Shelf>? = null

    /**
     * This is a Realm backlink from ViewerSetting.owner, so settings are found through their owner
     * field.
     */
    @LinkingObjects("owner")
    val viewerSetting: RealmResults<ViewerSetting>? = null

    @PrimaryKey
    @Required
    var pk: String

    var productCode: Int = 0
    var ebookCode: Int = 0
    var orderSeq: Int = 0
    var orderType: Int = 0
    var seriesCode: Int = 0
    var categoryNo: String? = null
    var contentsType: String? = null
    var contentsSubType: Int = 0
    var userNo: Int = 0
    var coverUrl: String? = null
    /**
     * The JSON key differs from the property name. Changing this annotation stops thumbnail URLs
     * from being read.
     */
    @SerializedName("thumnailUrl")
    var thumbnailUrl: String? = null
    var title: String? = null
    var orderDate: String
    var language: String? = null
    var productType: Int = 0
    var saleType: Int = 0
    var orderSubType: Int = 0
    var isSetMeta: Boolean = false
    var isSeriesMeta: Boolean = false
    var isDownload: Boolean = false
    var isFavorite: Boolean = false
    var isDisplay: Int = 0
    var userSelected: Int = 0
    var ebookDate: String? = null
    var rating: Int = 0

    var ebookList: RealmList<Purchase> = RealmList()
    var seriesList: RealmList<Purchase> = RealmList()

    var fileSize: Int = 0
    var rentPeriod: Int = 0
    var rentStartDate: String?
    var rentEndDate: String?
    var bookclubEndDate: String?
    var drmType: Int = 0
    var isLock: Boolean = false
    var purchaseStatusCd: String
    var bookClubEndPopupFlag: Boolean = false

    var decription: String?
    var serialNumber: Int = 0

    var readDirection: Int = 0
    var tts: Int = 0

    var orderDetailSeq: Int = 0
    var purchaseListSeq: Int = 0
    var sortRentPriority: Int = 0
    var editAnnotationDate: String
    var downloadDate : String
    var savePath: String
    var confirmContentsModify: Boolean = false
    var lastReadDate: String
    /**
     * Null is kept apart from false here.
     */
    var isDoublePage: Boolean? = null
    var contentsModDate: String?
    var download: Int = 0
    var drmSellerSeq: String?
    var version: Int = 0
    var isCdnUpload: Int = 0
    var favoriteDate: String
    var regDate: String?
    var downloadedRentEndDate: String
    var selectDate: String?
    var sellerOrderCd: String?
    var ebookId: String?
    var publishingName: String?
    var authorName: String?
    var syncInfo: SyncInfo? = null

    /**
     * Nullable string fields start empty rather than null, so missing data reads as "".
     */
    init {
        authorName = ""
        bookclubEndDate = ""
        categoryNo = ""
        contentsModDate = ""
        contentsType = ""
        coverUrl = ""
        decription = ""
        drmSellerSeq = ""
        ebookId = ""
        language = ""
        orderDate = ""
        publishingName = ""
        purchaseStatusCd = ""
        regDate = ""
        rentEndDate = ""
        ebookDate = ""
        rentStartDate = ""
        sellerOrderCd = ""
        thumbnailUrl = ""
        title = ""
        tts = 1
        userSelected = 2
        selectDate = ""
        ebookList = RealmList()
        seriesList = RealmList()
        sortRentPriority = Const.SORT_RENT_LOW_PRIORITY
        savePath = ""
        downloadDate = ""
        lastReadDate = ""
        editAnnotationDate = ""
        favoriteDate = ""
        downloadedRentEndDate = ""
        // pk starts empty until setPrimaryKey runs. @Required rejects null, so the empty string
        // satisfies it without forming a real key.
        pk = ""

    }

    fun setPrimaryKey() {
        // Builds the key from the fields listed for pk, comma-separated, with a null sellerOrderCd
        // written as an empty segment. For example, ebookCode 12, productCode 34, saleType 1,
        // sellerOrderCd null and userNo 7 give "12,34,1,,7". Call it after all five fields are set
        // and before the object is stored, since pk is not recomputed when they change.
        pk = ebookCode.toString() + "," + productCode + "," + saleType + "," + (sellerOrderCd ?: "") + "," + userNo
    }

    override fun toString(): String {
        return ("productCodde = " + productCode
                + ", ebookCode = " + ebookCode
                + ", seriesCode = " + seriesCode
                + ", userNo = " + userNo
                + ", saleType = " + saleType
                + ", sellerOrderCd = " + sellerOrderCd
                + ", title = " + title
                + ", pk = " + pk)

    }

    /**
     * Hashes pk alone. Objects whose key was never built all share the empty pk from init, so they
     * hash and compare alike.
     */
    override fun hashCode(): Int {
        return pk.hashCode()
    }

    /**
     * Two purchases are equal exactly when their pk strings match, whatever their other fields
     * hold. This keeps equals consistent with hashCode.
     */
    override fun equals(obj: Any?): Boolean {
        return if (this === obj) {
            true
        } else if (obj !is Purchase) {
            false
        } else {
            obj.pk == pk
        }
    }

    fun isPdf(): Boolean {
        // Either PDF content type counts as PDF, so an empty contentsType yields false.
        return contentsType == Const.CONTENT_TYPE_PDF || contentsType == Const.CONTENT_TYPE_PDF_EDU
    }


    companion object {
        const val normal = 0
    }


}
