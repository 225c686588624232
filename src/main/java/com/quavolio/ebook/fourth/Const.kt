/*
 * Gathers the app's shared constants in one Kotlin singleton object: screen request and permission
 * codes, intent and setting key strings, content type tags and sub-type numbers, status and error
 * codes, notification channel settings, and service endpoint URLs. Entries marked const val are
 * compile-time constants that Kotlin copies into each caller, so callers only see a new value
 * after they are recompiled. Entries marked @JvmStatic stay as fields on Const, reached from Java
 * through static getters. The var ones also get static setters, which makes them shared mutable
 * state that any caller can change for every other caller. Several groups reuse the same small
 * numbers, so a code means something only within its own group.
 */
package com.quavolio.ebook.fourth

object Const {
    const val TEST_USER_NO : Int = 6956255
    const val TEST_PW : String = "PASSWORD_PLACEHOLDER"
    const val TEST_ID : String = "test_account"
    /**
     * IS_DOWNLOADED (1) and IS_NOT_DOWNLOADED (2) are var, so any code may reassign them at
     * runtime; checks that compare against them then use the new value everywhere.
     */
    @JvmStatic var IS_DOWNLOADED = 1
    @JvmStatic var IS_NOT_DOWNLOADED = 2
    /**
     * USER_CANCEL joins the Long result codes at 171–173 (-1000, -2000, -3000) on the same
     * negative step of 1000, so each failure kind keeps a distinct value; being var, it can still
     * be overwritten at runtime.
     */
    @JvmStatic var USER_CANCEL = -4000L
    /**
     * Value 1 here, together with THUMB_1_MODE_ITEM to THUMB_3_MODE_ITEM (2, 3, 4) further down,
     * gives four distinct list display modes.
     */
    @JvmStatic val LIST_MODE_ITEM = 1

    /**
     * These path tags are strings, while the matching storage choices at 359–361 are ints ordered
     * internal 0, external 1, secandary 2; nothing here links the two sets, so each mapping
     * between them must be written out.
     */
    @JvmStatic var BOOK_PATH_INTERNAL : String = "internal"
    @JvmStatic var BOOK_PATH_SECANDARY : String = "secandary"
    @JvmStatic var BOOK_PATH_EXTERNAL : String = "external"

    // 권한체크
    const val PERMISSIONS_REQUEST_WRITE_SETTINGS : Int = 2
    /**
     * Permission request codes are 0 here, 2 above and 3 at 41. Each stays distinct, so a result
     * handler can tell the requests apart by code alone.
     */
    const val PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE : Int = 0

    @JvmStatic val TIMER = 0

    /**
     * Screen request codes run without gaps from 1 to 17 and each is unique, so a handler can
     * switch on them directly; 18 is the next free value. Codes 2 and 3 also appear among the
     * permission codes, but those results arrive through a separate callback.
     */
    const val REQUEST_CODE_SHELF_BASIC_IMAGE = 1
    const val REQUEST_CODE_SHELF_BOOK_IMAGE = 2
    const val REQUEST_CODE_SHELF_USER_IMAGE = 3
    const val REQUEST_CODE_SHELF_CROP_IMAGE = 4
    const val REQUEST_CODE_SHELF_MODIFY = 5
    const val REQUEST_CODE_NIGHT_MODE_TIMER = 6
    const val REQUEST_CODE_PASSWORD_MODIFY = 7
    const val REQUEST_CODE_PASSWORD_NEW = 8
    const val REQUEST_CODE_PASSWORD_MOVE_DETAIL = 9
    const val REQUEST_CODE_PASSWORD_OPEN_VIEWER = 10
    const val REQUEST_CODE_QA_FILE_ATTACH = 11
    const val REQUEST_CODE_PASSWORD_OPEN_SHELF = 12
    const val REQUEST_CODE_PASSWORD_CONFIRM = 13
    const val REQUEST_CODE_PASSWORD_MOVE_META = 14
    const val REQUEST_CODE_DEFAULT_SCREEN = 15
    const val REQUEST_CODE_PDF_MEMO = 16
    const val REQUEST_CODE_USER_FILE = 17

    const val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE : Int = 3

    // Password
    const val KEY_USE_SYSTEM_MODE = "KEY_USE_SYSTEM_MODE"
    const val KEY_USE_NIGHT_MODE_TIMER = "KEY_USE_NIGHT_MODE_TIMER"
    const val KEY_PASSWORD = "KEY_PASSWORD"
    const val KEY_CALLER = "KEY_CALLER"
    const val KEY_REQ_CODE = "KEY_REQ_CODE"
    const val KEY_PASSWORD_TYPE = "KEY_PASSWORD_TYPE"
    const val KEY_APP_LOCK = "KEY_APP_LOCK"
    const val KEY_EPUB_SCREEN_LOCK = "KEY_EPUB_SCREEN_LOCK"
    const val KEY_COMIC_SCREEN_LOCK = "KEY_COMIC_SCREEN_LOCK"
    const val KEY_ALL_BOOK_LOCK = "KEY_ALL_BOOK_LOCK"

    const val KEY_DEFAULT_SCREEN : String = "KEY_DEFAULT_SCREEN"

    // 검색모드
    @JvmStatic val SEARCH_MODE_MAIN_TEXT = 0
    /**
     * The three search modes (0, 1, 2) double as indexes into both arrays below; mode 0 picks the
     * empty string at index 0 of each.
     */
    @JvmStatic val SEARCH_MODE_NAVER = 1
    @JvmStatic val SEARCH_MODE_WIKI = 2

    @JvmStatic val SEARCH_URL_MAINPAGE = arrayOf<String>("","http://m.dic.naver.com/", "http://ko.m.wikipedia.org/wiki/")
    /**
     * Each format string has exactly one %s. For example,
     * String.format(SEARCH_URL_FORMAT[SEARCH_MODE_WIKI], "apple") yields the wiki address ending
     * in /wiki/apple. The array reference is fixed, but its elements can still be reassigned by
     * any caller.
     */
    @JvmStatic val SEARCH_URL_FORMAT = arrayOf<String>("","https://m.search.naver.com/search.naver?query=%s&where=m_ldic&sm=msv_hty", "http://ko.m.wikipedia.org/wiki/%s")

    const val KEY_SEARCH_TEXT : String = "KEY_SEARCH_TEXT"

    /**
     * Sale types are numbered 1 to 3; 0 is not among them.
     */
    @JvmStatic val SALE_TYPE_ORDER = 1
    @JvmStatic val SALE_TYPE_RENT = 2
    @JvmStatic val SALE_TYPE_BOOK_CLUB = 3

    @JvmStatic val SHARE_TEXT = "SHARE_TEXT"
    @JvmStatic val SHARE_TITLE = "SHARE_TITLE"
    @JvmStatic val SHARE_AUTHOR = "SHARE_AUTHOR"

    @JvmStatic val RECT_LEFT : Int = 20
    @JvmStatic val RECT_TOP : Int  = 20

    /**
     * Both values end with "/", so a font file name can be appended directly without adding a
     * separator.
     */
    @JvmStatic val FONT_DOWNLOAD_URL: String = "http://cdn.k-epub.com/Fonts/font/"
    @JvmStatic val FONT_INAPP: String = "/android_res/font/"

    // 서비스 관련
    @JvmStatic val CONNECTION_SUCCESS = 0
    @JvmStatic val CONNECTION_FAIL = 1
    @JvmStatic val CONNECTION_TIMEOUT = 2
    @JvmStatic val CONNECTION_SOCKET_TIMEOUT = 3
    @JvmStatic val CONNECTION_MALFORM_FAIL = 4
    @JvmStatic val CONNECTION_ACTION_FAIL = 5
    @JvmStatic val CONNECTION_PARSING_FAIL = 6
    @JvmStatic val CONNECTION_NOT_USE_INTERNET = 7

    // TTS 관련
    @JvmStatic val VALUE_TTS_DB_VERSON = 1


    // Notification Channel
    const val TTS_CHANNEL_ID = "tts_channel_01"
    const val TTS_CHANNEL_NAME = "TTS 플레이어"
    const val TTS_NOTIFICATION_ID = 2004

    const val DOWNLOAD_CHANNEL_ID = "download_channel_01"
    const val DOWNLOAD_CHANNEL_NAME = "도서 다운로드"
    const val DOWNLOAD_NOTIFICATION_ID = 1004

    const val AUDIO_CHANNEL_ID = "BDB_AUDIO_ID"
    const val AUDIO_CHANNEL_NAME = "오디오 플레이어"
    const val AUDIO_NOTIFICATION_ID = 3004

    const val PUSH_CHANNEL_ID = "PUSH_CHANNEL_ID"
    const val PUSH_CHANNEL_NAME = "푸시 알림"
    const val PUSH_NOTIFICATION_ID = 4004

    // 콘텐츠 타입
    @JvmStatic val CONTENT_TYPE_EPUB = "EPUB"
    @JvmStatic val CONTENT_TYPE_CPUB = "EPUB_COMIC"
    @JvmStatic val CONTENT_TYPE_PDF = "PDF"
    @JvmStatic val CONTENT_TYPE_TXT = "TEXT"

    @JvmStatic val CONTENT_TYPE_PDF_EDU = "PDF_EDU"
    @JvmStatic val CONTENT_TYPE_AUDIO = "AUDIO"
    @JvmStatic val CONTENT_TYPE_COMIC = "COMIC"
    @JvmStatic val CONTENT_TYPE_EPUB_LWD = "EPUB_LWD"
    @JvmStatic val CONTENT_TYPE_EPUB_KPC = "EPUB_KPC"
    @JvmStatic val CONTENT_TYPE_PDF_KPC = "PDF_KPC"
    @JvmStatic val CONTENT_TYPE_USER_ZIP="USER_ZIP"

    /**
     * Sub-type numbers restart at 1 for each content type: PDF_NORMAL, PDF_EDU_LANGUAGE,
     * EPUB_COMIC_CPUB and EPUB_2_0 all equal 1. A sub-type can only be read together with its
     * content type.
     */
    @JvmStatic val CONTENT_SUB_TYPE_PDF_NORMAL = 1
    @JvmStatic val CONTENT_SUB_TYPE_PDF_MULTIMEDIA = 2
    @JvmStatic val CONTENT_SUB_TYPE_PDF_EDU_LANGUAGE = 1 //언어학습용
    @JvmStatic val CONTENT_SUB_TYPE_PDF_EDU_CHILD = 2 //아동용

    @JvmStatic val CONTENT_SUB_TYPE_EPUB_COMIC_CPUB = 1
    @JvmStatic val CONTENT_SUB_TYPE_EPUB_COMIC_ZIP = 2

    @JvmStatic val CONTENT_SUB_TYPE_EPUB_2_0 = 1
    @JvmStatic val CONTENT_SUB_TYPE_EPUB_3_0_REFLOWABLE = 2
    @JvmStatic val CONTENT_SUB_TYPE_EPUB_3_0_FIXED = 3

    const val EMPTY_SEARCH = "com.quavolio.ebook.fourth.EMPTY_SEARCH"
    const val SHELF_USER_NO: Int = -2;

    const val URL_ORDER = "https://api.ebookstore.example/MobileAPI3/Order.svc"
    const val URL_EBOOK_ORDER = "https://api.ebookstore.example/digital/Order"

    const val URL_MARKET = "http://m.ebookstore.example/momo/MobileEvent/bookClub/bcShop.aspx"
    const val URL_BOOKCLUB_DEFAULT = "http://bookclub.ebookstore.example/BookClub/Main"
    /**
     * The two %s slots take the app version first and the auth token second, for example
     * String.format(URL_BOOKCLUB_MAIN, version, token).
     */
    const val URL_BOOKCLUB_MAIN = "https://m.ebookstore.example/App/Index?APPNAME=ANDROIDPHONEEBOOK&APP_V=%s&ReturnURL=http://m.ebookstore.example/momo/MobileEvent/bookClub/main.aspx&AuthToken=%s"
    /**
     * Four %s slots take, in order, the app version, device serial number, device model name and
     * auth token. Passing fewer arguments makes String.format throw
     * MissingFormatArgumentException.
     */
    const val URL_BOOKCLUB_JOIN = "https://m.ebookstore.example/App/Index?APPNAME=ANDROIDPHONEEBOOK&APP_V=%s&DeviceSerialNo=%s&DeviceModelName=%s&AuthToken=%s"

    /**
     * These response field names are case-sensitive and mostly camelCase, so a lookup must match
     * the exact spelling, for example "encKey" and not "enckey".
     */
    const val PMS_RESPONSE_CODE = "code"
    const val PMS_RESPONSE_MSG = "msg"
    const val PMS_RESPONSE_ENCKEY = "encKey"
    const val PMS_RESPONSE_PRIVATE_PROTOCOL = "privateProtocol"
    const val PMS_RESPONSE_PRIVATE_FLAG = "privateFlag"
    const val PMS_RESPONSE_COLLECT_PRIVATE_LOGFLAG = "collectPrivateLogFlag"
    const val PMS_RESPONSE_COLLECT_API_LOGFLAG = "collectApiLogFlag"
    const val PMS_RESPONSE_NEWMSGCNT = "newMsgCnt"
    const val PMS_RESPONSE_APP_USERID = "appUserId"
    const val PMS_RESPONSE_NOTIFLAG = "notiFlag"
    const val PMS_RESPONSE_MSGFLAG = "msgFlag"
    const val PMS_RESPONSE_MKTFLAG = "mktFlag"

    const val KEY_FINGER_PUSH_INIT = "KEY_FINGER_PUSH_INIT"
    const val KEY_FINGER_PUSH_INIT_MKT = "KEY_FINGER_PUSH_INIT_MKT"

    const val KEY_SHELF_SORT = "KEY_SHELF_SORT"
    const val KEY_NOTE_SORT = "KEY_NOTE_SORT"
    const val KEY_META_SORT = "KEY_META_SORT"
    const val KEY_VIEW_MODEL = "KEY_VIEW_MODEL"

    // 발급된 라이센스 한도가 초과되어 라이센스 획득이 실패한 경우
    @JvmStatic val LICENSE_COUNT_OVER = -1000L
    /**
     * These DRM codes continue the -1000 step begun by LICENSE_COUNT_OVER, and USER_CANCEL at 10
     * takes -4000.
     */
    @JvmStatic val UNSUPPORTED_DRM_LWD_TYPE = -2000L
    @JvmStatic val UNSUPPORTED_DRM_KPC_TYPE = -3000L

    const val KEY_ORDER_TYPE_FILTER = "KEY_ORDER_TYPE_FILTER"
    const val KEY_CONTENTS_TYPE_FILTER = "KEY_CONTENTS_TYPE_FILTER"
    const val KEY_VIEW_TYPE_FILTER = "KEY_VIEW_TYPE_FILTER"
    const val KEY_DOWNLOAD_TYPE_FILTER = "KEY_DOWNLOAD_TYPE_FILTER"

    const val KEY_SORT = "KEY_SORT"
    const val KEY_FILTER = "KEY_FILTER"
    const val KEY_CATEGORY = "KEY_CATEGORY"

    const val URL_BEST_SELLER: String = "https://api.ebookstore.example/digital/eBookApp/GetBestGoodsDispList"

    /**
     * URL_EBOOK_APP is the common prefix of the method URLs that follow, but each of those repeats
     * the full string instead of appending to it, so changing this value alone leaves them as they
     * were.
     */
    const val URL_EBOOK_APP = "https://api.ebookstore.example/digital/eBookApp"
    const val URL_GET_MY_ORDER_LIST: String = "https://api.ebookstore.example/digital/eBookApp/GetMyOrderList"
    //문의 목록 및 처리결과 확인
    const val URL_GET_MY_QA_LIST: String = "https://api.ebookstore.example/digital/eBookApp/GetMyQaList"
    //문의사항 이력 및 답변정보
    const val URL_GET_MY_QA_DETAIL_LIST = "https://api.ebookstore.example/digital/eBookApp/GetMyQaDetailList"
    //문의사항 접수
    const val URL_UPDATE_QA_PROC = "https://api.ebookstore.example/digital/eBookApp/updateQaProc"
    //회원여부 확인
    const val URL_EBOOK_USER_VALIDATE: String = "https://api.ebookstore.example/digital/user/validate"
    //회원 정보
    const val URL_GET_EBOOK_USER_INFO: String = "https://api.ebookstore.example/MobileAPI3/EbookApp.svc/GetEbookUserInfo"
    const val URL_SET_APP_INSTALLATION: String = "https://api.ebookstore.example/MobileAPI3/Member.svc/SetAppInstallation"
    //eBook 카테고리 리스트 확인
    const val URL_GET_EBOOK_CATEGORY_LIST: String = "https://api.ebookstore.example/MobileAPI3/EbookApp.svc/GetEbookCategoryList"

    const val URL_EBOOK_APP_POPUP_DATA: String = "https://api.ebookstore.example/MobileAPI3/eBookAdmin/eBookAppPopupData.txt"
    const val URL_GET_LAST_EBOOK_ORDER_NO : String = "https://api.ebookstore.example/MobileAPI3/Order.svc/GetLasteBookOrderNo"
    const val URL_GET_EBOOK_GOODS_NO : String = "https://api.ebookstore.example/MobileAPI3/EbookApp.svc/GetEbookKepubGoodsNo"

    /**
     * URL_EBOOKAPP here ends in "/MobileAPI3/EbookApp.svc", while URL_EBOOK_APP at 186 points to
     * "/digital/eBookApp". The two names differ by one underscore but refer to different services.
     */
    const val URL_MEMBER = "https://api.ebookstore.example/MobileAPI3/Member.svc"
    const val URL_EBOOKAPP = "https://api.ebookstore.example/MobileAPI3/EbookApp.svc"
    /**
     * Both domains end with "/", so a relative path added to them must not begin with another
     * slash.
     */
    const val KEPH_DOMAIN = "https://svc.k-epub.com/"
    const val KEPH_DOWNLOAD_DOMAIN = "https://down.k-epub.com/"
    //블로그아트 리스트 읽어오기
    const val URL_GET_EBOOK_BLOG_ART_LIST : String = "https://api.ebookstore.example/MobileAPI3/EbookApp.svc/GetEbookBlogArtList"
    /**
     * PATH_CLICK starts with "/" because Uri.getPath() includes the leading slash, which lets the
     * two be compared directly.
     */
    const val PATH_CLICK = "/onclick"
    const val SCHEME_CONTENT = "content"
    const val SCHEME_FILE = "file"
    const val SCHEME_YES24EBOOK = "yes24ebook"
    const val HOST_MAIN = "main"
    const val HOST_DOWNLOAD = "downloadbook"

    const val ACTION_OPEN_BOOK = "yes24.intent.action.OPEN_BOOK"
    const val HOST_SETTING = "setting"

    /**
     * URL_PREFIX_MOBILE has no trailing slash while URL_PREFIX_DIGITAL has one. For example,
     * URL_PREFIX_MOBILE + "/Order.svc" equals URL_ORDER. The constant at 224 holds the same string
     * as 223.
     */
    const val URL_PREFIX_MOBILE = "https://api.ebookstore.example/MobileAPI3"
    const val URL_PREFIX_DIGITAL = "https://api.ebookstore.example/digital/"
    const val YES24_DOMAIN = "https://api.ebookstore.example/digital/"

    // 북 클럽 사용자 정보
    const val URL_BOOK_CLUB_USER_INFO = "https://api.ebookstore.example/digital/Order/BookClubUserInfo"

    /**
     * The sync status letters S, C, U and D match VALUE_PURCHASE_STATUS_CD_* at 258–261, but they
     * are separate constants, so changing one set does not change the other.
     */
    @JvmStatic val KEY_SYNC_STATUS_SYNC = "S"
    @JvmStatic val KEY_SYNC_STATUS_CREATE = "C"
    @JvmStatic val KEY_SYNC_STATUS_UPDATE = "U"
    @JvmStatic val KEY_SYNC_STATUS_DELETE = "D"

    const val KEY_USER_FILE_TYPE = "KEY_USER_FILE_TYPE"

    const val KEY_BOOK_CLUB_FILE_TYPE = "KEY_BOOK_CLUB_FILE_TYPE"
    const val KEY_PURCHASE_LAST_SYNC_DATE = "KEY_PURCHASE_LAST_SYNC_DATE"
    const val KEY_PURCHASE_LIST_MODE = "KEY_PURCHASE_LIST_MODE"
    const val KEY_BOOK_CLUB_LAST_SYNC_DATE = "KEY_BOOK_CLUB_LAST_SYNC_DATE"

    const val KEY_BOOK_CLUB_USER_INFO_USEYN = "KEY_BOOK_CLUB_USER_INFO_USEYN"
    const val KEY_BOOK_CLUB_USER_INFO_END_DATE = "KEY_BOOK_CLUB_USER_INFO_END_DATE"
    const val KEY_BOOK_CLUB_USER_INFO_GOODS_NAME = "KEY_BOOK_CLUB_USER_INFO_GOODS_NAME"

    const val KEY_FULL_SYNC_VERSION = "KEY_FULL_SYNC_VERSION"
    const val KEY_BOOK_CLUB_USER_SELECTED = "KEY_BOOK_CLUB_USER_SELECTED"
    const val KEY_BOOK_CLUB_USER_SELECTED_SERIES = "KEY_BOOK_CLUB_USER_SELECTED_SERIES"
    const val KEY_BOOK_CLUB_LIST_ORDERING = "KEY_BOOK_CLUB_LIST_ORDERING"
    const val KEY_CURRENT_SHELF_PK = "KEY_CURRENT_SHELF_PK"

    @JvmStatic val KEY_LIST_TYPE = "KEY_LIST_TYPE"

    // 북 클럽 파라미터
    const val VALUE_BOOKCLUB_SYNC_VERSION   = "3"

    // 유료 파라미터
    const val VALUE_PURCHASE_SYNC_VERSION   = "7"
    const val VALUE_PURCHASE_STATUS_CD_SYNC     = "S"
    const val VALUE_PURCHASE_STATUS_CD_CREATE   = "C"
    const val VALUE_PURCHASE_STATUS_CD_UPDATE   = "U"
    const val VALUE_PURCHASE_STATUS_CD_DELETE   = "D"

    const val PARAMETER_ORDER_NO = "order_no"
    const val PARAMETER_AUTH_TOKEN = "auth_token"
    const val PARAMETER_SALE_TYPE = "sale_type"
    const val PARAMETER_EBOOK_CODE = "ebookcode"
    const val PARAMETER_ID = "id"

    const val VALUE_STORE_ID_YES24 = "STORE_ID_PLACEHOLDER"

    // 파싱 결과 구분용 키
    const val PURCHASE_PARSER_MAP_KEY_PURCHASE = 1
    const val PURCHASE_PARSER_MAP_KEY_CATEGORY = 2
    const val PURCHASE_PARSER_MAP_KEY_REMOVE = 3

    const val KEY_READING_VIEW_TYPE = "KEY_READING_VIEW_TYPE"

    const val KEY_QA_APL_NO = "KEY_QA_APL_NO"

    const val KEY_NOTICE_TYPE = "KEY_NOTICE_TYPE"
    const val KEY_NOTICE_PK = "KEY_NOTICE_PK"

    /**
     * HEADER and EMPTY_VIEW share the value 0, so comparing an int against either one gives the
     * same result.
     */
    @JvmStatic val HEADER = 0
    @JvmStatic val EMPTY_VIEW = 0

    const val KEY_IS_BOOKCLUB_CHECK = "KEY_IS_BOOKCLUB_CHECK"
    const val KEY_ONLY_BOOKCLUB_CHECK = "KEY_ONLY_BOOKCLUB_CHECK"

    const val KEY_AUTO_SCROLL_EPUB_SPEED = "KEY_AUTO_SCROLL_EPUB_SPEED"
    const val KEY_AUTO_SCROLL_COMIC_SPEED = "KEY_AUTO_SCROLL_COMIC_SPEED"

    const val KEY_IS_FIRST_PAGE = "KEY_IS_FIRST_PAGE"

    /**
     * The constant name says COMIC, but the stored string says CPUB, as does
     * KEY_COMIC_HORIZONTAL_2PAGE at 298. Readers always receive the value, not the name.
     */
    const val KEY_COMIC_SCROLL_MODE = "KEY_CPUB_SCROLL_MODE"
    const val KEY_PDF_SCROLL_MODE = "KEY_PDF_SCROLL_MODE"
    const val KEY_EPUB_SCROLL_MODE = "KEY_EPUB_SCROLL_MODE"

    const val KEY_COMIC_HORIZONTAL_2PAGE = "KEY_CPUB_HORIZONTAL_2PAGE"
    const val KEY_PDF_HORIZONTAL_2PAGE = "KEY_PDF_HORIZONTAL_2PAGE"
    const val KEY_EPUB_HORIZONTAL_2PAGE = "KEY_EPUB_HORIZONTAL_2PAGE"

    const val KEY_PDF_IS_CONTINOUOUS_AUDIO_PLAY_MODE = "KEY_PDF_IS_CONTINOUOUS_AUDIO_PLAY_MODE"
    const val KEY_EPUB_AUDIO_PREV_TIME = "KEY_EPUB_AUDIO_PREV_TIME"
    const val KEY_EPUB_AUDIO_NEXT_TIME = "KEY_EPUB_AUDIO_NEXT_TIME"

    const val KEY_PDF_AUDIO_PREV_TIME = "KEY_PDF_AUDIO_PREV_TIME"
    const val KEY_PDF_AUDIO_NEXT_TIME = "KEY_PDF_AUDIO_NEXT_TIME"

    const val KEY_TTS_SETTING = "KEY_TTS_SETTING"

    const val KEY_KEEP_SCREEN_ON = "KEY_KEEP_SCREEN_ON"
    const val KEY_FULL_SCREEN = "KEY_FULL_SCREEN"
    const val KEY_USE_LOCK_ROATE = "KEY_USE_LOCK_ROATE"

    // 일반 설정 다크모드, 주야간모드 
    const val KEY_COMIC_THEME = "KEY_COMIC_THEME"
    const val KEY_PDF_THEME = "KEY_PDF_THEME"
    const val KEY_APP_THEME = "KEY_APP_THEME"

    const val KEY_BACKGROUND = "KEY_BACKGROUND"
    /**
     * The entries below are #rrggbb hex colors that Color.parseColor accepts. KEY_COLOR_UNDERLINE
     * holds "UNDERLINE", which is not a color, and parseColor would throw IllegalArgumentException
     * for it.
     */
    @JvmStatic val KEY_COLOR_UNDERLINE = "UNDERLINE"
    @JvmStatic val KEY_COLOR_YELLOW = "#ffd700"
    @JvmStatic val KEY_COLOR_GREEN = "#228b22"
    @JvmStatic val KEY_COLOR_PINK = "#ffc0cb"
    @JvmStatic val KEY_COLOR_BLUE = "#4169e1"
    @JvmStatic val KEY_COLOR_PURPLE = "#800080"
    @JvmStatic val KEY_HIGHLIGHT_COLOR: String = "KEY_HIGHLIGHT_COLOR"

    const val KEY_PDF_HIGHLIGHT_COLOR = "KEY_PDF_HIGHLIGHT_COLOR"
    const val KEY_PDF_DRAWING_COLOR = "KEY_PDF_DRAWING_COLOR"
    const val KEY_PDF_DRAWING_OPACITY = "KEY_PDF_DRAWING_OPACITY"
    const val KEY_PDF_DRAWING_WIDTH = "KEY_PDF_DRAWING_WIDTH"

    const val KEY_IMAGE_SHARE_RATIO = "KEY_IMAGE_SHARE_RATIO"
    const val KEY_IMAGE_SHARE_BACKGROUND_IMAGE = "KEY_IMAGE_SHARE_BACKGROUND_IMAGE"
    const val KEY_IMAGE_SHARE_FONT_COLOR = "KEY_IMAGE_SHARE_FONT_COLOR"
    const val KEY_IMAGE_SHARE_ALIGN = "KEY_IMAGE_SHARE_ALIGN"
    const val KEY_IMAGE_SHARE_FONT_SIZE = "KEY_IMAGE_SHARE_FONT_SIZE"
    const val KEY_IMAGE_SHARE_FONT_FAMILY = "KEY_IMAGE_SHARE_FONT_FAMILY"
    const val KEY_IMAGE_SHARE_BRAKE_LINE = "KEY_IMAGE_SHARE_BRAKE_LINE"
    const val KEY_IMAGE_SHARE_SHADOW_EFFECT = "KEY_IMAGE_SHARE_SHADOW_EFFECT"

    const val KEY_COMIC_USE_DUAL_PAGE_CORRECTION = "KEY_COMIC_USE_DUAL_PAGE_CORRECTION"
    const val KEY_PDF_USE_DUAL_PAGE_CORRECTION = "KEY_PDF_USE_DUAL_PAGE_CORRECTION"

    // PDF
    const val KEY_PDF_MEMO = "KEY_PDF_MEMO"
    const val KEY_PDF_MEMO_POSITION_X = "KEY_PDF_MEMO_POSITION_X"
    const val KEY_PDF_MEMO_POSITION_Y = "KEY_PDF_MEMO_POSITION_Y"
    const val KEY_PDF_MEMO_BUTTON_ID = "KEY_PDF_MEMO_BUTTON_ID"

    const val KEY_EPUB_ANIM = "KEY_EPUB_ANIM"
    const val KEY_DATA_POPUP = "KEY_DATA_POPUP"
    @JvmStatic val KEY_LAST_EBOOK_POPUP_DATA = "KEY_LAST_EBOOK_POPUP_DATA"
    const val KEY_NOT_USED_BANNER = "KEY_NOT_USED_BANNER"

    const val KEY_TUTORIAL_TYPE = "KEY_TUTORIAL_TYPE"

    /**
     * Storage selectors: internal 0, external 1, secandary 2. This order differs from the order in
     * which the BOOK_PATH_* strings at 13–15 are declared.
     */
    @JvmStatic val KEY_EXTERNAL_STORAGE = 1
    @JvmStatic val KEY_INTERNAL_STORAGE = 0
    @JvmStatic val KEY_SECANDARY_STORAGE = 2

    /**
     * Processing states are two-digit, zero-padded strings, so they must be compared as text: "01"
     * matches APL_PROC_1, but "1" does not.
     */
    const val APL_PROC_1 = "01"
    const val APL_PROC_2 = "02"
    const val APL_PROC_3 = "03"
    const val APL_PROC_4 = "04"
    const val APL_PROC_5 = "05"

    const val KEY_LOGIN_USER_NO = "KEY_LOGIN_USER_NO"
    const val KEY_LOGIN_USER_ID = "KEY_LOGIN_USER_ID"
    const val KEY_LAST_LOGIN_USER_NO = "KEY_LAST_LOGIN_USER_NO"
    const val KEY_IS_DEFAULT_SHELF_CALLER = "KEY_IS_DEFAULT_SHELF_CALLER"

    // 야간 모드
    const val KEY_NIGHT_MODE_START_HOUR = "KEY_NIGHT_MODE_START_HOUR"
    const val KEY_NIGHT_MODE_START_MINUTE = "KEY_NIGHT_MODE_START_MINUTE"
    const val KEY_NIGHT_MODE_END_HOUR = "KEY_NIGHT_MODE_END_HOUR"
    const val KEY_NIGHT_MODE_END_MINUTE = "KEY_NIGHT_MODE_END_MINUTE"
    const val KEY_NIGHT_MODE_TIME_TYPE = "KEY_NIGHT_MODE_TIME_TYPE"

    @JvmStatic val CUR_IMAGE_PATH = "CUR_IMAGE_PATH"
    @JvmStatic val IMAGE_LIST = "IMAGE_LIST"

    // epub 전용
    const val KEY_XPATH=0
    const val KEY_CFI=1
    const val KEY_EPUB_COMMON_STYLE = "KEY_EPUB_COMMON_STYLE"
    const val KEY_EPUB_BOTTOM_STYLE = "KEY_EPUB_BOTTOM_STYLE"


    const val KEY_CATEGORY_NO = "KEY_CATEGORY_NO"
    const val KEY_GOODS_NO = "KEY_GOODS_NO"

    const val CDN_UPLOADED = 1
    const val DETAIL_URL = "market://details?id="
    /**
     * MARKET_URL is concatenated at compile time from DETAIL_URL and the package name. Because
     * both parts are const, the result is a constant too, and the package name appears here as
     * literal text.
     */
    const val MARKET_URL = DETAIL_URL + "com.quavolio.ebook.fourth"
    const val SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT"
    @JvmStatic val KEY_APP_VERSION = "KEY_APP_VERSION"
    const val APP_FIRST_ACTION = "com.quavolio.action.APP_FIRST"
    const val DOWNLOAD_LIST_ACTION = "com.quavolio.action.DOWNLOAD_LIST"

    // Shared 첫 설치/실행 구분 키값
    const val KEY_FIRST_APP_ACTION = "KEY_FIRST_APP_ACTION"
    const val KEY_FIRST_VIEWER_ACTION = "KEY_FIRST_VIEWER_ACTION"
    const val KEY_FIRST_LIBRARY_ACTION = "KEY_FIRST_LIBRARY_ACTION"
    // key_legacy_mig
    const val KEY_LEGACY_MIG = "KEY_LEGACY_MIG"
    const val KEY_PK = "KEY_PK"
    const val KEY_PK_MIG = "KEY_PK_MIG"
    // key_touch_area
    @JvmStatic val KEY_TOUCH_AREA = "key_touch_area"
    // key_sync_auto
    const val KEY_SYNC_AUTO = "KEY_SYNC_AUTO"
    const val KEY_EBOOK_AUTH_TOKEN = "KEY_EBOOK_AUTH_TOKEN"
    const val KEY_DEVICE_UUID = "device_uuid"

    // 최초 실행 체크
    const val KEY_FIRST_VOLUMNE_KEY_ACTION = "KEY_FIRST_VOLUMNE_KEY_ACTION"

    // key_save_path
    @JvmStatic val KEY_SAVE_PATH = "key_save_path"

    // KEY_SHELF_VIEW_MODE
    const val KEY_SHELF_VIEW_MODE = "KEY_SHELF_VIEW_MODE"

    /**
     * 1024 * 1024 * 5 = 5,242,880, a 5 MiB size limit.
     */
    const val ATTACH_IMAGE_SIZE = 1024 * 1024 * 5
    /**
     * 524,288,000 = 500 × 1024 × 1024; the L suffix makes it a Long.
     */
    const val DISK_CACHE_SIZE = 524288000L

    const val LOG_TAG = "ebookviewer"


    // AES 초기화 벡터
    const val AES_INITIAL_VECTOR = "46DD9BB1CD86311C"

    const val KEY_PUSH_FRAGMENT_POSITION = "KEY_PUSH_FRAGMENT_POSITION"

    const val KEY_ALTER_FINISH_BOOK = "KEY_ALTER_FINISH_BOOK"
    const val KEY_FINISH_BOOK_AUTO = "KEY_FINISH_BOOK_AUTO"

    const val KEY_FAVORITE_ITEM_CALLER = "FAVORITE_ITEM_CALLER"

    const val KEY_HIDE_RENT_EXPIRE = "KEY_HIDE_RENT_EXPIRE"

    // 최초 설정 1회만 체크
    const val KEY_FIRST_READ_LIFE_ACTION = "KEY_FIRST_READ_LIFE_ACTION"

    /**
     * Rent sort priority has two values, low 0 and high 1.
     */
    @JvmStatic val SORT_RENT_LOW_PRIORITY = 0
    @JvmStatic val SORT_RENT_HIGH_PRIORITY = 1

    /**
     * These continue LIST_MODE_ITEM (1), so the four display modes run from 1 to 4.
     */
    @JvmStatic val THUMB_1_MODE_ITEM = 2
    @JvmStatic val THUMB_2_MODE_ITEM = 3
    @JvmStatic val THUMB_3_MODE_ITEM = 4

    // Comic Setting
    const val KEY_COMIC_FIX_ZOOM_POSITION: String = "KEY_COMIC_FIX_ZOOM_POSITION"

    // PDF Setting
    const val KEY_PDF_FIX_ZOOM_POSITION: String = "KEY_PDF_FIX_ZOOM_POSITION"

    const val KEY_USE_GESTURE_BRIGHTNESS: String = "KEY_USE_GESTURE_BRIGHTNESS"
    @JvmStatic val KEY_USER_SELECTED_SELECT = 1;
    @JvmStatic val PAGE = 1
    const val KEY_VIEWPAGER_INFO: String = "KEY_VIEWPAGER_INFO"
    @JvmStatic val KEY_FONT_FAMILY: String = "KEY_FONT_FAMILY"

    const val KEY_FIRST_LIB_LOGIN_ACTION: String = "KEY_FIRST_LIB_LOGIN_ACTION"
    const val KEY_FIRST_LIB_LIBRARY_LIST_ACTION: String = "KEY_FIRST_LIB_LIBRARY_LIST_ACTION"
    const val KEY_FIRST_LIB_MY_BOOK_ACTION: String = "KEY_FIRST_LIB_MY_BOOK_ACTION"
    const val KEY_FIRST_LIB_MY_LIBRARY_ACTION: String = "KEY_FIRST_LIB_MY_LIBRARY_ACTION"
    const val KEY_FIRST_LIB_MAIN_ACTION: String = "KEY_FIRST_LIB_MAIN_ACTION"

    const val URL_GET_BANNER_LITS: String = "https://m.ebookstore.example/_par_/App/M_R5_eBook_End_Banners.js"

    const val KEY_LAST_ORIENTATION: String = "KEY_LAST_ORIENTATION"

    const val KEY_ALL_VIEW_TYPE = "KEY_ALL_VIEW_TYPE"

    const val KEY_ANNOTATION_MENU_TYPE = "KEY_ANNOTATION_MENU_TYPE"

    /**
     * The two model-name strings differ only by a trailing "+", so a prefix or contains check
     * against the first would also match the second; only an exact comparison tells them apart.
     */
    const val GALAXY_MODEL_NAME_S7 = "갤럭시탭 S7"
    const val GALAXY_MODEL_NAME_S7_PLUS = "갤럭시탭 S7+"
}
