/*
 * Reads and changes Purchase records kept in Realm. It serves list screens, shelves, series and
 * set detail pages, reading progress and sync work. A typical list call builds a query, passes it
 * through filterPurchaseNoMetaQuery and filterQuery, orders it with sort, may drop expired rentals
 * depending on the stored KEY_HIDE_RENT_EXPIRE preference (default true), and then
 * getResultByViewType may replace series and set children with their meta record. The companion's
 * field-name strings are shared by every query. Most methods fall back to null, an empty list, 0,
 * "" or false when RealmRepo.realm() yields no instance. Writes run through transaction objects,
 * either on the shared instance or on a default instance that `use` closes.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.purchase.download.DownLoadJob
import com.quavolio.ebook.fourth.ui.purchase.filter.ContentsType
import com.quavolio.ebook.fourth.ui.purchase.filter.DownloadType
import com.quavolio.ebook.fourth.ui.purchase.filter.OrderType
import com.quavolio.ebook.fourth.ui.purchase.filter.PurchaseFilter
import com.quavolio.ebook.fourth.ui.purchase.filter.ReadingType
import com.quavolio.ebook.fourth.ui.purchase.filter.ViewType
import com.quavolio.ebook.fourth.ui.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.ui.purchase.sort.SortType
import com.quavolio.ebook.fourth.util.TimeUtil
import com.quavolio.ebook.fourth.util.isAllDownloaded
import com.quavolio.ebook.fourth.util.isModified
import com.quavolio.ebook.fourth.util.isSeries
import com.quavolio.ebook.fourth.util.isSet

import io.realm.Case
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

import java.text.SimpleDateFormat
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PurchaseModel {

    /**
     * Realm field names used in query strings; each must match a persisted Purchase field exactly,
     * or the query fails at run time. A dotted name such as LAST_READ_PERCENT or FINISH_READ
     * follows the syncInfo link into its object.
     */
    companion object {
        const val AUTHOR_NAME = "authorName"
        const val PUBLISH_NAME = "publishingName"
        const val TITLE = "title"
        const val ORDER_DATE = "orderDate"
        const val DOWNLOAD_DATE = "downloadDate"
        const val LAST_READ_DATE = "lastReadDate"
        const val PK = "pk"

        const val USER_NO = "userNo"
        const val IS_DOWNLOAD = "isDownload"
        const val IS_SERIES_META = "isSeriesMeta"
        const val IS_SET_META = "isSetMeta"
        const val CATEGORY_NO = "categoryNo"
        const val SALE_TYPE = "saleType"
        const val EBOOK_CODE = "ebookCode"
        const val PRODUCT_CODE = "productCode"
        const val PURCHASE_LIST_SEQ = "purchaseListSeq"

        const val SORT_RENT_PRIORITY = "sortRentPriority"
        const val RENT_END_DATE = "rentEndDate"

        const val IS_LOCK = "isLock"

        const val IS_FAVORITE = "isFavorite"
        const val FAVORITE_DATE = "favoriteDate"

        const val PRODUCT_TYPE = "productType"
        const val SERIES_CODE = "seriesCode"
        const val SERIAL_NUMBER = "serialNumber"
        const val EBOOK_ID = "ebookId"

        const val PURCHASE_STATUS_CD = "purchaseStatusCd"

        const val CONTENTS_TYPE = "contentsType"

        const val SELLER_ORDER_CD = "sellerOrderCd"

        const val LAST_READ_PERCENT = "syncInfo.syncEbookList_lastReadPercent"
        const val FINISH_READ = "syncInfo.syncEbookList_finishRead"

        const val CONTENTS_MOD_DATE = "contentsModDate"
        const val CONFIRM_CONTENTS_MODIFY = "confirmContentsModify"

        /**
         * Used as owner prefixes in filter(), so filterQuery's conditions test objects reached
         * through these list fields instead of the Purchase itself.
         */
        const val SERIES_LIST = "seriesList"
        const val EBOOK_LIST = "ebookList"
    }

    /**
     * Returns live results for every row, including meta rows, status "D" rows and all users, with
     * no filtering.
     */
    fun all() : List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java).findAll()
        }
        return null
    }

    /**
     * Same rows as all(), ordered by sort(); the TITLE and AUTHOR sort types leave the Realm order
     * unchanged here.
     */
    fun all(sort: PurchaseSort) : List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            return sort(realm.where(Purchase::class.java).findAll(), sort)
        }
        return null
    }

    /**
     * Keyed by pk; if two rows shared a pk, the one visited later would replace the earlier. The
     * results belong to the caller's realm, so they are valid only while that instance is open.
     */
    fun allMap(realm: Realm) : HashMap<String, Purchase> {
        val map = HashMap<String, Purchase>()
        realm.where(Purchase::class.java).findAll().forEach {
            map[it.pk] = it
        }
        return map
    }

    /**
     * Builds keys in the older pk layout for matching against records keyed that way. Rows whose
     * concatenated keys coincide overwrite each other, and the last one in all() order wins.
     */
    fun allLegacyPkMap() : HashMap<String, Purchase> {
        val map = HashMap<String, Purchase>()
        all()?.forEach {
            // 레거시 pk 형식의 키
            val pk = "${it.productCode}${it.ebookCode}${it.userNo}ORG_AUTH_NO_PLACEHOLDER${it.saleType}${it.sellerOrderCd}"
            map[pk] = it
        }
        return map
    }


    /**
     * Takes the user's purchase with the greatest orderDate, comparing the stored strings, and
     * returns its date. Returns "" when there is no realm, no purchase for the user, or a null
     * orderDate.
     */
    fun getLastOrderDate(userNo: Int): String {
        RealmRepo.realm()?.let { realm ->
            realm.where(Purchase::class.java)
                .also {
                    it.equalTo(USER_NO, userNo)
                        .sort(ORDER_DATE, Sort.DESCENDING)
                        .findFirst()?.orderDate?.let { orderDate ->
                            return orderDate
                        }
                }
        }
        return ""
    }

    /**
     * Builds the query behind getFavoritePurchase. In SERIES view it ORs three groups: standalone
     * ebooks; rows where any ebookList entry passes the filters; and series meta rows where a
     * seriesList entry passes them. Other views apply the filters to the row itself. A limit above
     * 0 caps the rows.
     */
    fun filter(
        realm: Realm,
        purchaseFilter: PurchaseFilter,
        search: String?,
        userNo: Int,
        categoryNo: String?,
        checkFavorite: Boolean,
        limit: Long,
        rentExpire: Boolean?
    ): RealmQuery<Purchase> {

        val query = realm.where(Purchase::class.java)

        if (purchaseFilter.viewType == ViewType.SERIES) {
            // This group stays open until the endGroup that follows the first filterQuery call in
            // the SERIES branch below; the two must stay paired.
            query.beginGroup()
        } else {
            //시리즈 Meta 데이터는 노출되지 않도록 함.
            query.equalTo(IS_SERIES_META, false).equalTo(IS_SERIES_META, false)
            filterQuery(query, null, purchaseFilter, search, userNo, categoryNo, checkFavorite)
        }

        if (purchaseFilter.viewType == ViewType.SERIES) {
            //전자책 Data Or
            query.equalTo(SERIES_CODE, 0)
                .equalTo(PRODUCT_TYPE, 0) // 세트내 전자책의 productType이 0임

            filterQuery(query, null, purchaseFilter, search, userNo, categoryNo, checkFavorite)
                .endGroup()
                .or()
                .beginGroup()

            //시리즈 내 전자책 Data
            query.equalTo("$EBOOK_LIST.$SERIES_CODE", 0)

            // The owner EBOOK_LIST makes every condition read "ebookList.<field>", so the filters
            // test list entries, not the outer row.
            filterQuery(query, EBOOK_LIST, purchaseFilter, search, userNo, categoryNo, checkFavorite)
                .endGroup()

                .or()
                .beginGroup()

            //시리즈 Data
            query.equalTo(IS_SERIES_META, true)

            // The series group's filters are tested against seriesList entries, so a series meta
            // row appears when at least one of its listed items passes.
            filterQuery(query, SERIES_LIST, purchaseFilter, search, userNo, categoryNo, checkFavorite)
                .endGroup()
        }

        if (limit > 0)
            query.limit(limit)

        return query
    }

    /**
     * Multi-key sorts pair field and direction by array index. For ORDER_DESC, rows are ordered
     * newest orderDate first; ties fall to lastReadDate descending, then sortRentPriority
     * descending, then rentEndDate ascending, and so on to authorName. ORDER_ASC differs only in
     * the first direction. Each sort returns new results, so the reassignment is needed.
     */
    private fun sort(result: RealmResults<Purchase>, sort: PurchaseSort): RealmResults<Purchase> {
        var results = result
        when (sort.sortType) {
            SortType.SERIES_ASC -> results =
                results.sort(SERIAL_NUMBER, Sort.ASCENDING)
            SortType.SERIES_DESC -> results =
                results.sort(SERIAL_NUMBER, Sort.DESCENDING)
            SortType.ORDER_DESC -> results = results.sort(
                arrayOf(
                    ORDER_DATE,
                    LAST_READ_DATE,
                    SORT_RENT_PRIORITY,
                    RENT_END_DATE,
                    DOWNLOAD_DATE,
                    TITLE,
                    AUTHOR_NAME
                ),
                arrayOf(
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.ASCENDING
                )
            )
            SortType.ORDER_ASC -> results = results.sort(
                arrayOf(
                    ORDER_DATE,
                    LAST_READ_DATE,
                    SORT_RENT_PRIORITY,
                    RENT_END_DATE,
                    DOWNLOAD_DATE,
                    TITLE,
                    AUTHOR_NAME
                ),
                arrayOf(
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.ASCENDING
                )
            )
            SortType.READ_DATE -> results = results.sort(
                arrayOf(
                    LAST_READ_DATE,
                    ORDER_DATE,
                    SORT_RENT_PRIORITY,
                    RENT_END_DATE,
                    DOWNLOAD_DATE,
                    TITLE,
                    AUTHOR_NAME
                ),
                arrayOf(
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.ASCENDING
                )
            )
            SortType.DOWNLOAD_DATE -> results =
                results.sort(DOWNLOAD_DATE, Sort.DESCENDING)
            // Puts the highest sortRentPriority first, then the soonest rentEndDate. Order date
            // and read date only break ties.
            SortType.RENT_LIMIT -> results = results.sort(
                arrayOf(
                    SORT_RENT_PRIORITY,
                    RENT_END_DATE,
                    ORDER_DATE,
                    LAST_READ_DATE,
                    DOWNLOAD_DATE,
                    TITLE,
                    AUTHOR_NAME
                ),
                arrayOf(
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.ASCENDING
                )
            )
            // Left unsorted here because getResultByViewType sorts by title or author after
            // collapsing. A NORMAL-view list returned before that step keeps the Realm order for
            // these two types.
            SortType.TITLE,
            SortType.AUTHOR -> results
            SortType.FAVORITE_DATE -> results =
                results.sort(FAVORITE_DATE, Sort.DESCENDING)
            // Most recently read first, with order date breaking ties.
            SortType.READING -> results = results.sort(
                arrayOf(LAST_READ_DATE, ORDER_DATE),
                arrayOf(Sort.DESCENDING, Sort.DESCENDING)
            )
        }

        return results
    }

    /**
     * Hides both series and set meta rows, then applies filterQuery with no prefix and without the
     * favorite check. RealmQuery builders change the query in place and return it, so callers that
     * ignore the returned value still get the conditions.
     */
    private fun filterPurchaseNoMetaQuery(
        query: RealmQuery<Purchase>,
        purchaseFilter: PurchaseFilter,
        search: String?,
        userNo: Int,
        categoryNo: String?
    ): RealmQuery<Purchase> {
        //Meta 데이터는 어디에도 노출되지 않도록 함.
        return query
            .equalTo(IS_SERIES_META, false)
            .equalTo(IS_SET_META, false)
            .run {
                filterQuery(this, null, purchaseFilter, search, userNo, categoryNo, false)
            }
    }

    /**
     * Adds AND-ed conditions to baseQuery, each on "<owner>.<field>" when an owner is given. For
     * example, owner "seriesList" gives "seriesList.purchaseStatusCd". FINISH_READ becomes
     * "seriesList.syncInfo.syncEbookList_finishRead".
     */
    private fun filterQuery(
        baseQuery: RealmQuery<Purchase>,
        owner: String?,
        purchaseFilter: PurchaseFilter,
        search: String?,
        userNo: Int,
        categoryNo: String?,
        checkFavorite: Boolean
    ): RealmQuery<Purchase> {
        val prefix = owner?.let { "$it." } ?: ""

        // Rows with purchaseStatusCd "D" are always excluded; getNeedRemovePurchase and
        // removePurchaseStausD handle those rows.
        var query = baseQuery.notEqualTo("${prefix}$PURCHASE_STATUS_CD", "D")
        // 계정 필터
        if (userNo != -2) {
            // In READING mode, rows owned by PurchaseFreeViewModel.OtherUsers.USER's number are
            // accepted as well as the caller's.
            if(purchaseFilter.readingType == ReadingType.READING) {
                query.beginGroup()
                    .equalTo("${prefix}$USER_NO",PurchaseFreeViewModel.OtherUsers.USER.userNo)
                    .or()
                    .equalTo("${prefix}$USER_NO", userNo)
                    .endGroup()
            }else{
                query.equalTo("${prefix}$USER_NO", userNo)
            }
        }

        // 카테고리 필터
        if (!categoryNo.isNullOrEmpty()) {
            // A prefix match: categoryNo "01" accepts stored values "01" and "0105". A null or
            // empty categoryNo adds no condition.
            query.beginsWith("${prefix}$CATEGORY_NO", categoryNo!!)
        }

        //즐겨찾기 필터
        if (checkFavorite) {
            query.equalTo("${prefix}$IS_FAVORITE", true)
        }


        // Each branch adds conditions in place; the value of the when is not used. BUY means the
        // order sale type with no rent end date. RENT means the rent sale type, or the order sale
        // type that has a rent end date, so an ordered item with a rent end date counts as a
        // rental.
        when (purchaseFilter.orderType) {
            OrderType.ALL -> query
            OrderType.BUY -> query
                .equalTo("${prefix}$SALE_TYPE", Const.SALE_TYPE_ORDER)
                .isEmpty("${prefix}$RENT_END_DATE")
            OrderType.RENT -> query.beginGroup()
                .equalTo("${prefix}$SALE_TYPE", Const.SALE_TYPE_RENT)
                .or()
                .beginGroup()
                .equalTo("${prefix}$SALE_TYPE", Const.SALE_TYPE_ORDER)
                .isNotEmpty("${prefix}$RENT_END_DATE")
                .endGroup()
                .endGroup()
            OrderType.BOOKCLUB -> query.equalTo("${prefix}$SALE_TYPE", Const.SALE_TYPE_BOOK_CLUB)
        }

        when(purchaseFilter.downloadType){
            DownloadType.ALL -> query
            DownloadType.DOWNLOAD -> query.equalTo("${prefix}$IS_DOWNLOAD", true)
            DownloadType.NOT_DOWNLOAD -> query.equalTo("${prefix}$IS_DOWNLOAD", false)
        }

        when(purchaseFilter.contentsType){
            ContentsType.ALL -> query
            // EPUB accepts any of three content-type constants, and COMIC accepts any of three
            // others.
            ContentsType.EPUB -> query.beginGroup()
                .equalTo("${prefix}$CONTENTS_TYPE", Const.CONTENT_TYPE_EPUB)
                .or()
                .equalTo("${prefix}$CONTENTS_TYPE", Const.CONTENT_TYPE_EPUB_KPC)
                .or()
                .equalTo("${prefix}$CONTENTS_TYPE", Const.CONTENT_TYPE_EPUB_LWD)
                .endGroup()
            ContentsType.COMIC -> query.beginGroup()
                .equalTo("${prefix}$CONTENTS_TYPE", Const.CONTENT_TYPE_COMIC)
                .or()
                .equalTo("${prefix}$CONTENTS_TYPE", Const.CONTENT_TYPE_CPUB)
                .or()
                .equalTo("${prefix}$CONTENTS_TYPE", Const.CONTENT_TYPE_USER_ZIP)
                .endGroup()
            // PDF uses a substring match, so any contentsType containing the PDF constant
            // qualifies, not only an exact one.
            ContentsType.PDF -> query.contains("${prefix}$CONTENTS_TYPE", Const.CONTENT_TYPE_PDF)
            ContentsType.AUDIO -> query.equalTo("${prefix}$CONTENTS_TYPE", Const.CONTENT_TYPE_AUDIO)
        }

        // Stored finishRead values are compared with ReadStatus ordinals, so reordering that enum
        // changes which rows match. NOT_DONE_YET accepts every value except READ_ALL's ordinal.
        when(purchaseFilter.readingType){
            ReadingType.ALL -> query
            ReadingType.READING -> query.equalTo("${prefix}$FINISH_READ", ReadStatus.READING.ordinal)
            ReadingType.NOT_DONE_YET -> query.notEqualTo("${prefix}$FINISH_READ", ReadStatus.READ_ALL.ordinal)
        }


        // 검색 필터
        search?.let {
            // Case-insensitive substring search across title, author and publisher, OR-ed inside
            // one group. A null search adds nothing.
            query.beginGroup()
                .contains("${prefix}$TITLE", it, Case.INSENSITIVE)
                .or()
                .contains("${prefix}$AUTHOR_NAME", it, Case.INSENSITIVE)
                .or()
                .contains("${prefix}$PUBLISH_NAME", it, Case.INSENSITIVE)
            .endGroup()
        }

        return query
    }
    /**
     * Unlocked purchases of one user, with meta rows hidden. The default filter and sort are
     * applied, then passed through getResultByViewType with a default filter. Only the list part
     * of the Triple is returned.
     */
    fun getPurchaseNotLock(userNo: Int): List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java)
                .equalTo(IS_LOCK, false)

            filterPurchaseNoMetaQuery(
                query,
                PurchaseFilter(),
                null,
                userNo,
                null
            )

            return PurchaseSort().run {
                val result = sort(query.findAll(), this)
                getResultByViewType(null, PurchaseFilter(), result, this)
            }.first
        }
        return null
    }

    /**
     * Returns (list, count of rows before collapsing, whether every non-expired row is
     * downloaded). The limit caps the query before expired rentals are removed. For example, with
     * limit 20 and 3 expired rows among those 20, only 17 come back.
     */
    fun getPurchase(
        purchaseFilter: PurchaseFilter,
        sort: PurchaseSort,
        search: String?,
        userNo: Int,
        categoryNo: String?,
        limit: Long
    ): Triple<List<Purchase>?, Int, Boolean> {
        RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java)

            filterPurchaseNoMetaQuery(
                query,
                purchaseFilter,
                search,
                userNo,
                categoryNo
            )

            if (limit > 0)
                query.limit(limit)

            // With the preference on (default true), the result is a new list without expired
            // rentals; otherwise it is the live sorted RealmResults.
            val result = if (PreferenceManager.getBoolean("KEY_HIDE_RENT_EXPIRE", true)) {
                sort(query.findAll(), sort).filter {
                    !TimeUtil.isRentExpire(it)
                }
            } else {
                sort(query.findAll(), sort)
            }

            // NORMAL view skips collapsing; the third value is always false here and does not
            // reflect download state.
            if(purchaseFilter.viewType == ViewType.NORMAL){
                return Triple(result, result.size, false)
            }

            return getResultByViewType(search, purchaseFilter, result, sort)
        }
        return Triple(null, 0, false)
    }

    /**
     * Each series child is replaced by its series meta, keyed by (seriesCode, userNo), and each
     * set child by its set meta, keyed by (productCode, userNo). The meta takes the place of the
     * first child seen, and later children of the same group are skipped. Children whose meta is
     * missing are dropped. For example, [A-vol1, book B, A-vol2] becomes [A-meta, B], with count
     * 3.
     */
    fun getResultByViewType(
        search: String?,
        purchaseFilter: PurchaseFilter,
        result: List<Purchase>,
        sort: PurchaseSort
    ): Triple<List<Purchase>?, Int, Boolean> {
        val purchases = mutableListOf<Purchase>()
        // Both meta maps are rebuilt from the shared realm on every call by reading all meta rows,
        // even for NORMAL view.
        val setMetaMap = getSetMetaMap()
        val seriesMetaMap = getSeriesMetaMap()
        val seriesCheckerMap = HashMap<Pair<Int, Int>, Boolean>()
        val setCheckerMap = HashMap<Pair<Int, Int>, Boolean>()

        if (purchaseFilter.viewType == ViewType.NORMAL) {
            return Triple(result, result.size, false)
        }


        val totalCount = result.size
        var isAllDownloaded = true
        for (purchase in result) {

            // Once a non-downloaded row is found the flag stays false. Expired rentals never clear
            // it, because they cannot be downloaded anyway.
            if (isAllDownloaded) {
                if (!TimeUtil.isRentExpire(purchase) && !purchase.isDownload) {
                    isAllDownloaded = false
                }
            }

            if (purchase.isSeries) {
                val pair = Pair(purchase.seriesCode, purchase.userNo)
                // A child with no matching meta adds nothing to the list but is still part of
                // totalCount.
                seriesMetaMap[pair]?.let { series ->
                    if (seriesCheckerMap[pair] != true) {
                        seriesCheckerMap[pair] = true
                        purchases.add(series)
                    }
                }
            } else if (purchase.isSet) {
                val pair = Pair(purchase.productCode, purchase.userNo)
                setMetaMap[pair]?.let { set ->
                    if (setCheckerMap[pair] != true) {
                        setCheckerMap[pair] = true
                        purchases.add(set)
                    }
                }
            } else {
                purchases.add(purchase)
            }
        }

        // Title and author sorting happens here on the collapsed list, so a group sorts by its
        // meta record's title or author. sortedBy is stable, so rows with equal keys keep their
        // earlier order.
        val triple = if (sort.sortType == SortType.TITLE) {
            Triple(purchases.sortedBy { it.title }, totalCount, isAllDownloaded)
        } else if (sort.sortType == SortType.AUTHOR) {
            Triple(purchases.sortedBy { it.authorName }, totalCount, isAllDownloaded)
        } else {
            Triple(purchases, totalCount, isAllDownloaded)
        }

        return triple
    }

    /**
     * Runs filter(), then ORs in every series or set meta row marked favorite. Those OR-ed rows
     * skip the user, category and other filters of the first part.
     */
    fun getFavoritePurchase(
        purchaseFilter: PurchaseFilter,
        sort: PurchaseSort,
        search: String?,
        userNo: Int,
        categoryNo: String,
        checkFavorite: Boolean,
        limit: Long
    ): List<Purchase> {
        RealmRepo.realm()?.let { realm ->
            val query = filter(
                realm,
                purchaseFilter,
                search,
                userNo,
                categoryNo,
                checkFavorite,
                limit,
                null
            ).or().beginGroup().equalTo(IS_SERIES_META, true).equalTo(IS_FAVORITE, true).endGroup()
                .or().beginGroup().equalTo(IS_SET_META, true).equalTo(IS_FAVORITE, true).endGroup()

            // One branch returns a new filtered list and the other a live RealmResults; callers
            // get a List either way.
            return if (PreferenceManager.getBoolean("KEY_HIDE_RENT_EXPIRE", true)) {
                sort(query.findAll(), sort).filter {
                    !TimeUtil.isRentExpire(it)
                }
            } else {
                sort(query.findAll(), sort)
            }
        }
        return emptyList()
    }

    /**
     * The default argument is evaluated on each call. A null realm gives an empty map. Two meta
     * rows with the same (seriesCode, userNo) leave only the later one.
     */
    fun getSeriesMetaMap(realm: Realm? = RealmRepo.realm()): Map<Pair<Int, Int>, Purchase> {
        val map = HashMap<Pair<Int, Int>, Purchase>()
        val result = realm?.let {
            it.where(Purchase::class.java)
                .equalTo(IS_SERIES_META, true)
                .findAll()
        }

        result?.forEach {
            map[Pair(it.seriesCode, it.userNo)] = it
        }

        return map
    }

    /**
     * Same as getSeriesMetaMap, but for set meta rows keyed by (productCode, userNo).
     */
    fun getSetMetaMap(realm: Realm? = RealmRepo.realm()): Map<Pair<Int, Int>, Purchase> {
        val map = HashMap<Pair<Int, Int>, Purchase>()
        val result = realm?.let {
            it.where(Purchase::class.java)
                .equalTo(IS_SET_META, true)
                .findAll()
        }

        result?.forEach {
            map[Pair(it.productCode, it.userNo)] = it
        }

        return map
    }

    /**
     * Lists the children of a meta row. For a series meta, all rows with its seriesCode.
     * Otherwise, rows with its productCode and seriesCode 0, so series items sharing a productCode
     * are left out. Returns (list, size, isAllDownloaded from the util extension).
     */
    fun getChildPurchase(
        purchase: Purchase,
        purchaseFilter: PurchaseFilter,
        sort: PurchaseSort,
        search: String?,
        userNo: Int,
        categoryNo: String,
        isDefaultShelfCaller : Boolean = false
    ): Triple<List<Purchase>?, Int, Boolean> {
        RealmRepo.realm()?.let { realm ->
            val query = if (purchase.isSeriesMeta) {
                realm.where(Purchase::class.java)
                    .equalTo(SERIES_CODE, purchase.seriesCode)
            } else {
                realm.where(Purchase::class.java)
                    .equalTo(PRODUCT_CODE, purchase.productCode)
                    .equalTo(SERIES_CODE, 0)
            }

            // The default shelf passes true so that only downloaded children are listed.
            if(isDefaultShelfCaller) {
                query.equalTo(IS_DOWNLOAD, true)
            }

            // filterPurchaseNoMetaQuery removes the meta row itself, which would otherwise match
            // its own seriesCode or productCode.
            val result = filterPurchaseNoMetaQuery(
                query,
                purchaseFilter,
                search,
                userNo,
                categoryNo
            ).let { filtered ->
                if (PreferenceManager.getBoolean("KEY_HIDE_RENT_EXPIRE", true)) {
                    sort(filtered.findAll(), sort).filter {
                        !TimeUtil.isRentExpire(it)
                    }
                } else {
                    sort(filtered.findAll(), sort)
                }
            }

            val totalCount = result.size
            val isAllDownloaded = result.isAllDownloaded
            return Triple(result, totalCount, isAllDownloaded)
        }

        return Triple(null, 0, false)
    }

    /**
     * Counts every row with that userNo, including meta rows and status "D" rows, since no other
     * condition is added.
     */
    fun purchaseCount(userNo: Int): Int {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(USER_NO, userNo)
                .count().toInt()
        }
        return 0
    }

    /**
     * Uses the same conditions as the series path of getChildPurchase and counts after the
     * optional expiry filter. No sorting is done because only the size is needed.
     */
    fun seriesChildrenCount(seriesCode: Int, purchaseFilter: PurchaseFilter, search: String?, userNo: Int, categoryNo: String, isDefaultShelfCaller: Boolean = false): Int {
        RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java)
                .equalTo(SERIES_CODE, seriesCode)
                .let {
                    if(isDefaultShelfCaller) {
                        // The literal matches IS_DOWNLOAD; it adds the condition in place on the
                        // query passed to filterPurchaseNoMetaQuery.
                        it.equalTo("isDownload", true)
                    }

                    filterPurchaseNoMetaQuery(
                        it,
                        purchaseFilter,
                        search,
                        userNo,
                        categoryNo
                    )
                }

            val result = if (PreferenceManager.getBoolean("KEY_HIDE_RENT_EXPIRE", true)) {
                query.findAll().filter {
                    !TimeUtil.isRentExpire(it)
                }
            } else {
                query.findAll()
            }

            return result.size
        }
        return 0
    }

    /**
     * Uses the same conditions as the set path of getChildPurchase: the given productCode and
     * seriesCode 0.
     */
    fun setChildrenCount(setCode: Int, purchaseFilter: PurchaseFilter, search: String?, userNo: Int, categoryNo: String, isDefaultShelfCaller: Boolean = false): Int {
        RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java)
                .equalTo(SERIES_CODE, 0)
                .equalTo(PRODUCT_CODE, setCode)
                .let {
                    if(isDefaultShelfCaller) {
                        it.equalTo("isDownload", true)
                    }

                    filterPurchaseNoMetaQuery(
                        it,
                        purchaseFilter,
                        search,
                        userNo,
                        categoryNo
                    )
                }

            val result = if (PreferenceManager.getBoolean("KEY_HIDE_RENT_EXPIRE", true)) {
                query.findAll().filter {
                    !TimeUtil.isRentExpire(it)
                }
            } else {
                query.findAll()
            }

            return result.size
        }
        return 0
    }

    /**
     * Returns true whenever executeTransaction returns. If the transaction throws, Realm cancels
     * it and the exception reaches the caller.
     */
    fun renew(map: HashMap<String, Purchase>, realm: Realm): Boolean {
        realm.executeTransaction(RenewMapTransaction(map))
        return true
    }

    /**
     * Returns false only when no realm is available.
     */
    fun renew(list: List<Purchase>): Boolean {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransaction(RenewListTransaction(list))
            return true
        }
        return false
    }

    fun renewBookclub(map: HashMap<String, Purchase>, realm: Realm): Boolean {
        realm.executeTransaction(RenewBookclubTransaction(map))
        return true
    }

    /**
     * Non-meta rows marked "D", which filterQuery hides from every list.
     */
    fun getNeedRemovePurchase(realm : Realm): List<Purchase> =
        realm.where(Purchase::class.java)
            .notEqualTo(IS_SERIES_META, true)
            .notEqualTo(IS_SET_META, true)
            .equalTo(PURCHASE_STATUS_CD, "D")
            .findAll()

    /**
     * Downloaded, non-meta, non-"D" rows whose downloadedRentEndDate differs from rentEndDate and
     * whose rent end has not yet passed. The check runs in memory after findAll.
     */
    fun getNeedRenewAuthPurchase(realm: Realm): List<Purchase> {
        return realm.where(Purchase::class.java)
            .notEqualTo(IS_SERIES_META, true)
            .notEqualTo(IS_SET_META, true)
            .notEqualTo(PURCHASE_STATUS_CD, "D")
            .equalTo(IS_DOWNLOAD, true)
            .findAll().filter {
                // rentEndDate is parsed as year-month-day, an AM/PM marker and a 12-hour time.
                // Text not in that form makes DateTime.parse throw, which ends the whole call.
                it.downloadedRentEndDate != it.rentEndDate && !DateTime.now()
                    .isAfter(
                        DateTime.parse(
                            it.rentEndDate,
                            DateTimeFormat.forPattern("yyyy-MM-dd a hh:mm:ss")
                        )
                    )
            }
    }

    /**
     * Opens its own default instance and closes it through use. Any exception becomes false.
     */
    fun remove(userNo: Int, purchaseListSeq: Int): Boolean =
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(RemoveByListSeqTransaction(purchaseListSeq, userNo))
            }
            true
        } catch (e: Exception) {
            false
        }

    fun removePurchaseStausD(realm: Realm) {
        realm.executeTransaction(RemoveStatusDTransaction)
    }

    /**
     * Unlike remove, exceptions from this transaction are not caught and reach the caller.
     */
    fun removePurchase(pk : String){
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(RemovePurchaseTransaction(pk))
        }
    }

    fun deleteAll(newUserNo: Int) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(DeleteAllTransaction(newUserNo))
        }
    }
    fun removeAllSaleType(saleType: Int) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(RemoveAllSaleTypeTransaction(saleType))
        }
    }

    /**
     * Reads from the shared realm; inside a transaction, use the two-argument overload so the
     * object belongs to that transaction's instance.
     */
    fun select(pk : String) : Purchase? {
        return RealmRepo.realm()?.let { realm ->
            realm.where(Purchase::class.java).equalTo(PK, pk).findFirst()
        }
    }

    fun select(pk : String, realm: Realm) : Purchase? {
        return realm.where(Purchase::class.java).equalTo(PK, pk).findFirst()
    }

    /**
     * Returns the first row with that ebookId. Several rows can share one, and getPurchaseList
     * returns them all.
     */
    fun selectBook(ebookid: String): Purchase? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java).equalTo(EBOOK_ID, ebookid).findFirst()
        }
        return null
    }
    fun getPurchaseList(ebookid: String,realm: Realm): List<Purchase> {
            return realm.where(Purchase::class.java).equalTo(EBOOK_ID, ebookid).findAll()
    }

    /**
     * The async body runs on a background instance `it`, so the lookup must use it rather than the
     * shared realm. An unknown pk changes nothing.
     */
    fun updateIsLock(pk: String, isLock: Boolean) {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync(
                {
                    select(pk, it)?.also { purchase ->
                        purchase.isLock = isLock
                    }
                },
                UpdateIsLockOnSuccess(realm),
                UpdateIsLockOnError(realm)
            )
        }
    }

    fun updateFavorite(pk: String, isFavorite: Boolean) {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync(
                {
                    select(pk, it)?.also { purchase ->
                        purchase.isFavorite = isFavorite
                        // The timestamp is written even when clearing the flag. Its fixed-width,
                        // largest-unit-first form lets FAVORITE_DATE string sorting match time
                        // order. It uses the device's default time zone.
                        val favoriteDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                            Date(System.currentTimeMillis())
                        )
                        purchase.favoriteDate = favoriteDate
                    }
                },
                UpdateFavoriteOnSuccess(realm),
                UpdateFavoriteOnError(realm)
            )
        }
    }

    fun hidePurchase(purchase: Purchase) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(DeletePurchaseTransaction(purchase))
        }
    }


    /**
     * In one transaction, removes the given rows from the default shelf. Meta rows expand to their
     * series or set children, which are also removed from the shelf and reset; plain rows are
     * reset directly. Meta rows themselves are not reset.
     */
    fun deleteDownloadFile(purchaseList: List<Purchase>) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {

               val defaultShelf = Model.shelf.getShelf(ShelfType.DEFAULT.ordinal)
               defaultShelf?.purchases?.let { it.removeAll(purchaseList) }

                purchaseList.forEach { purchase ->
                    if (purchase.isSeriesMeta) {
                        getSeriesChild(purchase.seriesCode)?.let { purchases ->
                            defaultShelf?.purchases?.let { it.removeAll(purchases) }

                            purchases.forEach { purchase ->
                                doDelete(purchase)
                            }
                        }

                    } else if (purchase.isSetMeta) {
                        getSetChild(purchase.productCode)?.let { purchases ->
                            defaultShelf?.purchases?.let { it.removeAll(purchases) }

                            purchases.forEach { purchase ->
                                doDelete(purchase)
                            }
                        }
                    } else {
                        doDelete(purchase)
                    }
                }
            }
        }
    }

    /**
     * Only clears the download state fields on the record; no file is removed in this method.
     */
    private fun doDelete(purchase: Purchase) {
        purchase.apply {
            isDownload = false
            downloadDate = ""
            savePath = ""
        }
    }


    /**
     * The transaction fills the list it is given. Without a realm the transaction does not run and
     * the list stays empty.
     */
    fun updateSortRentPriority(realm: Realm? = RealmRepo.realm()): List<Purchase> {
        val result = arrayListOf<Purchase>()
        realm?.executeTransaction(UpdateSortRentPriorityTransaction(result))
        return result
    }

    /**
     * The transaction receives this model and the same instance that runs it, so lookups inside it
     * can use that realm.
     */
    fun updateDownloadStatus(job: DownLoadJob, savePath: String) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(UpdateDownloadStatusTransaction(realm, this, job, savePath))
        }
    }

    /**
     * Not-downloaded rows with meta hidden and the standard filters applied. Unlike getPurchase,
     * no expiry filter or collapsing is done.
     */
    fun getPurchaseNotDownloaded(
        purchaseFilter: PurchaseFilter,
        sort: PurchaseSort,
        search: String?,
        userNo: Int,
        categoryNo: String?
    ): List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java)
                .equalTo(IS_DOWNLOAD, false)

            val result = filterPurchaseNoMetaQuery(
                query,
                purchaseFilter,
                search,
                userNo,
                categoryNo
            )
            return sort(result.findAll(), sort)
        }
        return null
    }

    fun getChildPurchaseNotDownloaded(
        purchase: Purchase,
        purchaseFilter: PurchaseFilter,
        sort: PurchaseSort,
        search: String?,
        userNo: Int,
        categoryNo: String
    ): List<Purchase>? {
        // Selects children the same way as getChildPurchase, narrowed to rows not yet downloaded.
        RealmRepo.realm()?.let { realm ->
            val query = if (purchase.isSeriesMeta) {
                realm.where(Purchase::class.java)
                    .equalTo(SERIES_CODE, purchase.seriesCode)
            } else {
                realm.where(Purchase::class.java)
                    .equalTo(PRODUCT_CODE, purchase.productCode)
                    .equalTo(SERIES_CODE, 0)
            }.equalTo(IS_DOWNLOAD, false)

            val result = filterPurchaseNoMetaQuery(
                query,
                purchaseFilter,
                search,
                userNo,
                categoryNo
            )
            return sort(result.findAll(), sort)
        }
        return null
    }

    /**
     * Async. Creates the SyncInfo with the purchase's pk as its primary key when missing, then
     * records the last page, the update status, sync type 1 and the read percent. lastReadDate is
     * stored on both SyncInfo and the purchase, which READ_DATE and READING sorting use. An
     * unknown pk does nothing.
     */
    fun renewLastReadInfo(
        pk: String,
        chapterNo: Int,
        startPath: String,
        percent: Double,
        lastReadDate: String
    ) {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync(
                {
                    select(pk, it)?.run {
                        if (syncInfo == null) {
                            syncInfo = it.createObject(
                                SyncInfo::class.java,
                                pk
                            )
                        }
                        syncInfo?.syncLastPage_chapterNo = chapterNo
                        syncInfo?.syncLastPage_startPath = startPath
                        syncInfo?.syncLastPage_statusCd = Const.KEY_SYNC_STATUS_UPDATE
                        syncInfo?.syncLastPage_syncType = 1

                        syncInfo?.syncEbookList_lastReadPercent = percent
                        syncInfo?.syncStatusList_lastReadPercent_lastUpdateDate = lastReadDate
                        this.lastReadDate = lastReadDate
                    }
                },
                RenewLastReadInfoOnSuccess(realm),
                RenewLastReadInfoOnError(realm)
            )
        }
    }

    /**
     * Rows of the same series whose serialNumber is exactly one higher, for any user; there may be
     * none or several.
     */
    fun getNextSeries(seriesCode: Int, serialNumber: Int): List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(SERIES_CODE, seriesCode)
                .equalTo(IS_SERIES_META, false)
                .equalTo(SERIAL_NUMBER, serialNumber + 1)
                .findAll()
        }
        return null
    }

    fun getPrevSeries(seriesCode: Int, serialNumber: Int): List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(SERIES_CODE, seriesCode)
                .equalTo(IS_SERIES_META, false)
                .equalTo(SERIAL_NUMBER, serialNumber - 1)
                .findAll()
        }
        return null
    }

    /**
     * Downloaded, non-"D" rows of the user with a non-empty contentsModDate that are not yet
     * confirmed. The isModified extension then narrows them in memory.
     */
    fun getModifiedPurchase(userNo: Int): List<Purchase>? {
       RealmRepo.realm()?.let {  realm ->
            val list = realm.where(Purchase::class.java)
                .equalTo(USER_NO, userNo)
                .notEqualTo(PURCHASE_STATUS_CD, "D")
                .equalTo(IS_DOWNLOAD, true)
                .isNotNull(CONTENTS_MOD_DATE)
                .isNotEmpty(CONTENTS_MOD_DATE)
                .notEqualTo(CONFIRM_CONTENTS_MODIFY, true)
                .findAll()

            return list?.filter {
                it.isModified
            }
        }
        return null
    }

    //북클럽 상품 및 열람권에 해당하는 ebookCode로 다운로드 된 책이 있는지 확인
    fun getBookClubPurchase(
        userNo: Int,
        ebookCode: Int
    ): Purchase? {
        // Matches user, book-club sale type and ebookCode only; download state is not part of this
        // query.
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(USER_NO, userNo)
                .equalTo(SALE_TYPE, Const.SALE_TYPE_BOOK_CLUB)
                .equalTo(EBOOK_CODE, ebookCode)
                .findFirst()
        }
        return null
    }

    /**
     * A null sellerOrderCd adds no seller condition, so the first row of any seller order matches.
     */
    fun getPurchase(
        ebookCode: Int,
        sellerOrderCd: String?,
        saleType: Int,
        userNo: Int
    ): Purchase? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(EBOOK_CODE, ebookCode)
                .equalTo(SALE_TYPE, saleType)
                .equalTo(USER_NO, userNo)
                .also {
                    if (sellerOrderCd != null) {
                        it.equalTo(SELLER_ORDER_CD, sellerOrderCd)
                    }
                }.findFirst()
        }
        return null
    }

    /**
     * Includes status "D" rows and rows of every user, since only seriesCode and the meta flag are
     * checked.
     */
    fun getSeriesChild(seriesCode: Int): List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(SERIES_CODE, seriesCode)
                .notEqualTo(IS_SERIES_META, true)
                .findAll()
        }
        return null
    }

    /**
     * seriesCode 0 keeps series items that share the productCode out of the set's children.
     */
    fun getSetChild(productCode: Int): List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(PRODUCT_CODE, productCode)
                .equalTo(SERIES_CODE, 0)
                .notEqualTo(IS_SET_META, true)
                .findAll()
        }
        return null
    }

    /**
     * First series meta for that seriesCode across all users, though the meta maps key by user as
     * well.
     */
    fun getSeriesMeta(seriesCode: Int): Purchase? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(IS_SERIES_META, true)
                .equalTo(SERIES_CODE, seriesCode)
                .findFirst()
        }
        return null
    }

    fun getSetMeta(productCode: Int): Purchase? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(IS_SET_META, true)
                .equalTo(PRODUCT_CODE, productCode)
                .findFirst()
        }
        return null
    }

    fun updateBookclubEndPopupFlag(pk : String, popupFlag : Boolean){
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync(
            {
                select(pk, it)?.also { purchase ->
                    purchase.bookClubEndPopupFlag = popupFlag
                }
            },
            UpdateBookclubEndPopupFlagOnSuccess(realm),
            UpdateBookclubEndPopupFlagOnError(realm)
            )
        }
    }

    /**
     * Always returns true; an unknown pk leaves the data unchanged.
     */
    fun updateDownloadedRentEndDate(pk: String, downloadedRentEndDate: String): Boolean {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                select(pk, it)?.let {
                    it.downloadedRentEndDate = downloadedRentEndDate
                }
            }
        }
        return true
    }

    /**
     * Collects the series and set codes of the meta entries placed on the shelf. Then it returns
     * non-meta, non-"D" rows of any user that sit on the shelf directly or belong to one of those
     * series or sets. Search is applied; other filters use their defaults.
     */
    fun getShelfPurchase(
        shelf: Shelf,
        sort: PurchaseSort,
        search : String?
    ): List<Purchase> {
        RealmRepo.realm()?.let { realm ->
            val seriesCodeList = arrayListOf<Int>()
            val productCodeList = arrayListOf<Int>()

            shelf.purchases?.forEach { purchase ->
                if (purchase.isSeriesMeta) {
                    seriesCodeList.add(purchase.seriesCode)
                } else if (purchase.isSetMeta) {
                    productCodeList.add(purchase.productCode)
                }
            }

            val query = realm.where(Purchase::class.java)

            filterPurchaseNoMetaQuery(query, PurchaseFilter(), search, -2, null)

            // where() on the results narrows the already filtered rows. The productCode branch
            // does not require seriesCode 0, so series items sharing a listed productCode are
            // included too.
            val result = query.findAll().where()
                .beginGroup()
                .equalTo("shelves.pk",shelf.pk)
                .or()
                .`in`(SERIES_CODE, seriesCodeList.toTypedArray())
                .or()
                .`in`(PRODUCT_CODE, productCodeList.toTypedArray())
                .endGroup()
                .findAll()

            return if (PreferenceManager.getBoolean("KEY_HIDE_RENT_EXPIRE", true)) {
                sort(result, sort).filter {
                    !TimeUtil.isRentExpire(it)
                }
            } else {
                sort(result, sort)
            }
        }
        return emptyList()
    }

    fun updateConfirmContentsModify(purchases: List<Purchase>){
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(UpdateConfirmContentsModifyTransaction(purchases))
        }
    }

    /**
     * completion is handed to both callbacks. When no realm is available, nothing runs and
     * completion is not called.
     */
    fun migPk(completion: (Boolean) -> Unit) {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync(
                MigPkTransaction,
                MigPkSuccessCallback(realm, completion),
                MigPkErrorCallback(realm, completion)
            )
        }
    }

    /**
     * Async flag update, looked up on the background instance; an unknown pk does nothing.
     */
    fun updateIsDoublePage(pk: String, isDualPage: Boolean) {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync(
                {
                    select(pk, it)?.also { purchase ->
                        purchase.isDoublePage = isDualPage
                    }
                },
                UpdateIsDoublePageOnSuccess(realm),
                UpdateIsDoublePageOnError(realm)
            )
        }
    }

    /**
     * Returns false on any exception from opening the realm or running the transaction.
     */
    fun insertPurchase(purchase: Purchase): Boolean =
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(InsertPurchaseTransaction(purchase))
            }
            true
        } catch (e: Exception) {
            false
        }

    /**
     * Sets both end dates to the same value, so getNeedRenewAuthPurchase no longer selects this
     * row afterwards.
     */
    fun updateRentEndDate(pk: String, rentEndDate: String) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                val purchase = select(pk)
                purchase?.let {
                    it.rentEndDate = rentEndDate
                }
                purchase?.let {
                    it.downloadedRentEndDate = rentEndDate
                }
            }
        }
    }

    /**
     * Exceptions are caught and ignored, so the caller cannot tell whether the status changed.
     */
    fun updateRemoveStatus(pkMap: HashMap<String, Boolean>, selectedLibId: String?) {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(UpdateRemoveStatusTransaction(selectedLibId, pkMap))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * All rows for that seller order code, including meta and "D" rows.
     */
    fun getPurchasebySellerOrderCd(sellerOrderCd: String): List<Purchase>? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Purchase::class.java)
                .equalTo(SELLER_ORDER_CD, sellerOrderCd)
                .findAll()
        }
        return null
    }

    /**
     * A null sellerOrderCd is passed to the transaction unchanged; exceptions are ignored as in
     * updateRemoveStatus.
     */
    fun updateRmoveStatus(sellerOrderCd: String?) {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(UpdateRemoveStatusBySellerOrderTransaction(sellerOrderCd))
            }
        } catch (e: Exception) {
        }
    }
}
