/*
 * Moves data from a legacy SQLite database into the app's current Realm-backed models and
 * preferences. Building _dbHelper, which happens when the object is first initialized, opens the
 * database at once. If the stored version is below DB_VERSION, onUpgrade copies old shared
 * preferences and then migrates users, shelves, annotations and fonts, in that order. Book records
 * are migrated separately by migBookInfo, which callers invoke with a completion callback; it
 * reads the legacy rows through the same helper and places each purchase on shelves inside one
 * Realm transaction. Every legacy read goes through select, which maps each row onto an object by
 * column name using string values, and progress is published on migSubject.
 */
package com.quavolio.ebook.fourth.db.repo.android.sqlite

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ShelfType
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.ui.TouchAreaHelper
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.util.Extension
import com.quavolio.ebook.fourth.util.FileUtil
import com.quavolio.ebook.fourth.util.Util
import io.reactivex.subjects.PublishSubject
import io.realm.Realm
import kotlin.reflect.KMutableProperty
import kotlin.reflect.full.memberProperties

object SqliteHelper {

    /**
     * Every query in this object selects all columns of these tables, so select can map each
     * column by name onto the matching legacy class.
     */
    val BOOK_INFO_TABLE_NAME = "BookInfo"
    val USER_INFO_TABLE_NAME = "UserInfo"
    val BOOK_SHELF_TABLE_NAME = "BookShelf"
    val FONT_INFO_TABLE_NAME = "FontInfo"
    val BOOK_ANNOTATION_TABLE_NAME = "BookAnnotation"


    private val DATABASE_NAME = "crema.db"
    /**
     * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade once on devices whose stored
     * version is lower, which reruns the whole migration there.
     */
    private val DB_VERSION = 30

    /**
     * Opens the legacy file with no cursor factory; it exists to trigger onUpgrade, since onCreate
     * adds no schema.
     */
    class DBOpenHelper constructor(
        context: Context,
        name: String,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int
    ) : SQLiteOpenHelper(context, name, factory, version) {

        init {
            try {
                // Opening the writable database here makes SQLiteOpenHelper create or upgrade the
                // file during construction, so the migrations in onUpgrade run before the helper
                // is used. The handle is closed right away, and later reads reopen it. Any failure
                // is only printed, and construction still completes.
                writableDatabase.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A brand-new file gets no tables, so later selects on it fail inside select's try block
         * and return empty lists, and existTable returns false.
         */
        override fun onCreate(db: SQLiteDatabase) {
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

            // After this returns, SQLiteOpenHelper stores newVersion, so the block below runs once
            // per upgrade.
            if (oldVersion < newVersion) {
                // Values from the old shared preferences file named pref are copied into
                // PreferenceManager. Each has a fallback for when the old key is absent: internal
                // storage, an empty device id, a left-to-right touch area, full screen on and auto
                // sync on.
                val sp = BravoApp.instance.getSharedPreferences("pref", Context.MODE_PRIVATE)
                PreferenceManager.setInt(
                    Const.KEY_SAVE_PATH,
                    sp.getInt(Const.KEY_SAVE_PATH, Const.KEY_INTERNAL_STORAGE)
                )
                PreferenceManager.setString("device_uuid", sp.getString("device_uuid", ""))
                PreferenceManager.setEnum(
                    Const.KEY_TOUCH_AREA,
                    TouchAreaHelper.TOUCH_AREA(sp.getInt(Const.KEY_TOUCH_AREA, TouchAreaHelper.TOUCH_AREA.LTOR.value))
                )
                PreferenceManager.setBoolean("KEY_FULL_SCREEN", sp.getBoolean("KEY_FULL_SCREEN", true))

                PreferenceManager.setBoolean("KEY_SYNC_AUTO", sp.getBoolean("KEY_SYNC_AUTO", true))
                // Config files are cleared before the data migrations, which then run in this
                // order. Each migration catches its own errors, so a failure in one does not stop
                // the next.
                FileUtil.removeAllConfigFile()
                migUser(db)
                migShelf(db)
                migAnnotation(db)
                migFont(db)
            }
        }
    }

    /**
     * Builds one object of clazz per result row with its no-argument constructor. For each column
     * it then sets the mutable member property of the same name to the column's string value, and
     * SQL NULL becomes the empty string. Columns with no matching or read-only property are
     * skipped. Example: a row with name = Novels and type = NULL yields an instance whose name is
     * Novels and whose type is the empty string.
     */
    fun select(selectQuery: String, clazz: Class<*>, db: SQLiteDatabase): ArrayList<*> {
        val list =
            ArrayList<Any>()

        var c: Cursor? = null
        try {
            c = db.rawQuery(selectQuery, null)

            // An empty result leaves the list empty.
            if (c!!.moveToFirst()) {
                do {
                    val instance = clazz.newInstance()
                    for (i in 0 until c.columnCount) {
                        val columnName = c.getColumnName(i)
                        try {
                            // 컬럼 이름과 같은 이름의 변경 가능한 프로퍼티에 문자열 값을 넣는다
                            val property = instance.javaClass.kotlin.memberProperties.find { it.name == columnName }
                            // setter.call passes a String, so the target properties need to accept
                            // String values. A call that throws anything other than
                            // NoSuchFieldException ends the whole read through the outer catch,
                            // and the rows gathered so far are returned.
                            if (property is KMutableProperty<*>) {
                                property.setter.call(instance, c.getString(i) ?: "")
                            }
                        } catch (e: NoSuchFieldException) {
                            e.printStackTrace()
                        }

                    }

                    list.add(instance)

                } while (c.moveToNext())
            }

        } catch (e: Exception) {
            // Errors, such as a missing table, are printed, and the partial or empty list is
            // returned, so callers never see an exception from the query itself.
            e.printStackTrace()
        } finally {
            c?.close()
        }

        return list
    }


    /**
     * Looks the name up in sqlite_master with a bound argument, so the table name is not spliced
     * into the SQL. It returns true when at least one table row matches, and use closes the cursor
     * before returning.
     */
    fun existTable(tableName: String): Boolean {
        val query = "select * from sqlite_master where name = ? and type = 'table'"
        this._dbHelper.readableDatabase?.let {
            val c = it.rawQuery(query, arrayOf(tableName))
            c.use { cursor -> return cursor.count > 0 }
        }
        return false
    }

    //    0 - msg
    //    1 - end
    val migSubject = PublishSubject.create<Pair<Int, String>>()!!

    /**
     * This is built during object initialization, after migSubject above, because the constructor
     * may run onUpgrade, and migUser inside it publishes on migSubject. Declared above migSubject,
     * that emission would reach a field that is not yet initialized.
     */
    var _dbHelper =
        DBOpenHelper(BravoApp.instance.applicationContext, DATABASE_NAME, null, DB_VERSION)


    /**
     * Turns every legacy UserInfo row into a User filled from the row and from values already held
     * in PreferenceManager. It records the user's number as the last login and logs the user in
     * through Model.login. With several rows, each is logged in in turn, so the last row's number
     * remains as the last login. A non-numeric userNo throws in toInt, which skips the remaining
     * rows and the end signal.
     */
    fun migUser(db: SQLiteDatabase) {
        try {
            select(
                "select * from $USER_INFO_TABLE_NAME", UserInfo::class.java, db
            ).forEach {
                if (it is UserInfo) {
                    val user = User()
                    user.userId = it.userId
                    user.userNo = it.userNo.toInt()
                    user.storeId = "keph_yes24"
                    user.auth_Token = PreferenceManager.getString("KEY_EBOOK_AUTH_TOKEN", "")
                    user.use_Yn =
                        if (PreferenceManager.getBoolean("KEY_BOOK_CLUB_USER_INFO_USEYN")) "Y" else "N"
                    user.goods_Nm = PreferenceManager.getString("KEY_BOOK_CLUB_USER_INFO_GOODS_NAME", "")
                    PreferenceManager.setInt("KEY_LAST_LOGIN_USER_NO", user.userNo)
                    Model.login.loginUser(user)
                }
            }
            // Publishes the end code 1 once all rows are handled.
            migSubject.onNext(Pair(1, ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recreates each legacy shelf through Model.shelf and keeps the legacy id as its key, so
     * migBookInfo can later find it in the shelf map by bookshelfId.
     */
    fun migShelf(db: SQLiteDatabase) {
        try {
            select(
                "select * from $BOOK_SHELF_TABLE_NAME", BookShelf::class.java, db
            ).forEach {
                if (it is BookShelf) {
                    val shelf = Shelf()
                    // Names longer than 20 characters are cut to their first 20; shorter names
                    // stay as they are.
                    shelf.name =
                        if (it.name.length > 20) it.name.substring(0, 20) else it.name
                    shelf.pk = it.bookshelfId
                    shelf.thumbnailPath = Util.getRandomBasicShelfImage().toString()
                    // Rows whose type is 1 keep the Shelf default sequence; the rest are shifted
                    // by one, so legacy sequence 0 becomes 1. A non-numeric type or sequence
                    // throws and ends the loop for the remaining rows.
                    if (it.type.toInt() != 1)
                        shelf.sequence = it.sequence.toInt() + 1
                    Model.shelf.createShelf(shelf)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun migAnnotation(db: SQLiteDatabase) {
        val query = "select * from $BOOK_ANNOTATION_TABLE_NAME"

        try {
            // All annotations are collected first and then handed to Model.annotation.renew in one
            // call, on a default Realm instance that use closes afterwards.
            val dbAnnotationList = ArrayList<Annotation>()
            select(
                query, BookAnnotation::class.java, db
            ).forEach {
                if (it is BookAnnotation) {
                    dbAnnotationList.add(
                        Annotation().apply {
                            this.annotationId = it.annotationId
                            // Numeric legacy text goes through getIntValue, so blank or malformed
                            // values become 0 instead of failing the row. The annotation type
                            // comes from syncTypeCd, and the temp_ paths become the XPath fields.
                            this.type = getIntValue(it.syncTypeCd)
                            this.ebookId = it.ebookId
                            this.seq = getIntValue(it.seq)
                            this.syncType = getIntValue(it.syncType)
                            this.statusCd = it.statusCd
                            this.chapterNo = getIntValue(it.chapterNo)
                            this.percent = getIntValue(it.pagePercent)
                            this.startPath = it.startPath
                            this.endPath = it.endPath
                            this.startOffset = getIntValue(it.startOffset)
                            this.endOffset = getIntValue(it.endOffset)
                            this.backColor = it.backColor
                            this.selectedText = it.selectedText
                            this.memo = it.memo
                            this.regDt = it.regDt
                            this.startXPath = it.temp_startPath
                            this.endXPath = it.temp_endPath
                            this.lastUpdateDate = it.lastUpdateDate
                            this.setPrimaryKey()
                        }
                    )
                }
            }

            Realm.getDefaultInstance().use { realm ->
                Model.annotation.renew(dbAnnotationList, realm)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only when RealmRepo.realm() returns an instance. Legacy font rows are matched against
     * Model.font's map by font family, and each match gets the legacy path inside one transaction.
     * Families absent from the map are ignored.
     */
    fun migFont(db: SQLiteDatabase) {
        RealmRepo.realm()?.let { new ->
            val query = "select * from $FONT_INFO_TABLE_NAME"

            try {
                val fontInfoList =
                    select(
                        query, FontInfo::class.java, db
                    ) as ArrayList<FontInfo>

                val dbFontMap = Model.font.getFontMap()

                try {
                    new.executeTransaction {
                        fontInfoList.forEach { font ->
                            dbFontMap[font.fontFamily]?.let {
                                it.path = font.path
                            }
                        }
                    }
                } catch (e: Exception) {
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Reads every legacy book and, in a single Realm transaction, reuses or creates its purchase,
     * places it or its series or set meta on shelves, and copies per-device reading state. The
     * lookup maps are loaded once before the transaction, so purchases created during the loop are
     * not in them. completion gets true after the transaction commits, or false after any
     * exception; Realm's executeTransaction responds to an exception by cancelling the whole
     * transaction.
     */
    fun migBookInfo(completion: (Boolean) -> Unit) {
        try {
            Realm.getDefaultInstance().use { realm ->
                val isSeriesMode = PreferenceManager.getBoolean(Const.KEY_LIST_TYPE)
                val regacyBooks = selectLegacyBook()

                val purchaseModel = Model.purchase

                val dbPurchaseMap = purchaseModel.allMap(realm)

                val dbSeriesMetaMap = Model.purchase.getSeriesMetaMap(realm)

                val dbSetMetaMap = Model.purchase.getSetMetaMap(realm)

                val dbShelfMap = Model.shelf.allShelfMap(realm)

                // The map is shared by every addToShelf call in this run, so each purchase key is
                // shelved at most once; shelf holds the target shelf of the current legacy row.
                val alreadyAddedShelf = HashMap<String, Boolean>()
                var shelf: Shelf? = null

                realm.executeTransaction { realm ->

                    regacyBooks.forEach regacyBooks@{ legacy ->
                        migSubject.onNext(Pair(0, "${legacy.title} 정보를 최적화 중입니다."))
                        // PurchaseFreeViewModel.OtherUsers 에 속한 사용자인지 여부
                        val specialNormalPassUser =
                            PurchaseFreeViewModel.OtherUsers.values().any { it.userNo == legacy.userNo.toInt() }
                        // free is computed before the conversion below, because that conversion
                        // rewrites productType to 0.
                        val free = specialNormalPassUser && legacy.productType == "2"

                        // productType 이 "2" 인 기존 데이터는 seriesCode 를 ebookCode 로 하는 개별 상품 정보로 변환한다
                        if (legacy.productType == "2") {
                            // Example: a type 2 row with seriesCode 100 becomes ebookCode 100,
                            // with productCode, saleType and productType all 0.
                            legacy.saleType = "0"
                            legacy.ebookCode = legacy.seriesCode
                            legacy.productCode = "0"
                            legacy.productType = "0"
                        }

                        // The key joins ebookCode, productCode, saleType, sellerOrderCd and userNo
                        // with commas. For the converted row above with sellerOrderCd A1 and
                        // userNo 7, it is 100,0,0,A1,7, which is then looked up in the preloaded
                        // purchase map.
                        val key = with(legacy) { "${ebookCode},${productCode},${saleType},${sellerOrderCd},${userNo}" }

                        var purchase = dbPurchaseMap[key]

                        // A bookshelfId with no migrated shelf gives null, and an ordinary
                        // purchase from that row then reaches no legacy shelf.
                        shelf = dbShelfMap[legacy.bookshelfId]

                        if (purchase == null) {
                            // For the listed users, a former type 2 row becomes a series meta, and
                            // an original type 1 row without parentCode becomes a set meta.
                            // Converted rows now carry productType 0, so they never take the set
                            // branch.
                            purchase = makePurchase(legacy).apply {
                                // 해당 사용자의 구매 정보는 Series Meta 또는 Set Meta 로 표시한다
                                if (specialNormalPassUser) {
                                    if (free) {
                                        isSeriesMeta = true
                                    } else if (legacy.productType == "1" && legacy.parentCode.isNullOrEmpty()) {
                                        isSetMeta = true
                                    }
                                }
                            }
                            // insertOrUpdate does not return a managed object, so the purchase is
                            // read back by key to get the Realm-managed copy, which the field
                            // updates below change in place.
                            realm.insertOrUpdate(purchase)
                            purchase =
                                purchaseModel.select(purchase.pk, realm)
                        }

                        // 해당 사용자의 메타 상품은 건너뛴다
                        if (specialNormalPassUser && purchase != null && Extension.isMeta(purchase)) {
                        } else if (purchase != null) {
                            // Set Meta 처리 과정
                            if (purchase.isSetMeta) {
                                // Set metas are shelved only outside series mode. When the first
                                // book in ebookList has a nonzero seriesCode and a series meta
                                // exists for that code and user, that series meta goes on the
                                // shelf instead of the set meta. In series mode nothing is
                                // shelved. In every case the row returns early, so its download
                                // and sync fields below are not copied.
                                if (!isSeriesMode) {
                                    // 첫 하위 항목의 Series Meta 가 있으면 그것을, 없으면 Set Meta 를 책장에 넣는다
                                    purchase.ebookList?.takeIf { it.isNotEmpty() }?.let {
                                        it[0]?.let { first ->
                                            val seriesPair = Pair(first.seriesCode, first.userNo)
                                            if (first.seriesCode != 0 && dbSeriesMetaMap?.get(seriesPair) != null) {
                                                dbSeriesMetaMap?.get(seriesPair)?.let { smMetaPurchase ->
                                                    addToShelf(
                                                        realm,
                                                        alreadyAddedShelf,
                                                        shelf,
                                                        smMetaPurchase
                                                    )
                                                }
                                                return@regacyBooks
                                            }
                                            addToShelf(realm, alreadyAddedShelf, shelf, purchase)
                                        }
                                    }
                                }
                                return@regacyBooks
                            } else {
                                // Set Meta 아닌 구매목록 데이터 처리 과정
                                if (purchase.isSeriesMeta) {
                                    // Series Mode 가 아니면 Set Meta 가 없는 경우에만 Series Meta 를 넣는다
                                    Pair(
                                        purchase.productCode,
                                        purchase.userNo
                                    ).let { setPair ->
                                        if (isSeriesMode) {
                                            addToShelf(realm, alreadyAddedShelf, shelf, purchase)
                                        } else {
                                            // Outside series mode, a series meta is shelved only
                                            // when no set meta exists for its productCode and
                                            // user. Like set metas, it returns before the per-book
                                            // fields are copied.
                                            if (dbSetMetaMap?.get(setPair) == null) {
                                                addToShelf(realm, alreadyAddedShelf, shelf, purchase)
                                            }
                                        }
                                    }
                                    return@regacyBooks
                                } else {
                                    // 무료, 사용자 파일이 아닌 상품은 Default Shelf 에 넣고 상품 종류에 맞게 책장에 넣는다
                                    if (!Extension.isFree(purchase) && !Extension.isUserBook(purchase))
                                        // Paid store books also join the default shelf, which is
                                        // created on first need.
                                        addDefaultShelf(
                                            realm,
                                            purchase
                                        )
                                    // Single books with productType 0 and seriesCode 0 go to the
                                    // legacy shelf, and free and user-file books go to their own
                                    // shelves through addToShelf. Grouped books are represented by
                                    // their meta instead.
                                    when {
                                        purchase.productType == 0 && purchase.seriesCode == 0 -> {
                                            addToShelf(realm, alreadyAddedShelf, shelf, purchase)
                                        }
                                        Extension.isFree(purchase) || Extension.isUserBook(purchase) -> {
                                            addToShelf(realm, alreadyAddedShelf, shelf, purchase)
                                        }
                                        else -> {
                                            // In series mode, a set member (nonzero productType,
                                            // seriesCode 0) brings in its set meta. Outside it, a
                                            // series member (productType 0, nonzero seriesCode)
                                            // brings in its series meta. Any other combination in
                                            // either mode adds only the default-shelf entry.
                                            if (isSeriesMode) {
                                                Pair(
                                                    purchase.productCode,
                                                    purchase.userNo
                                                ).let { setPair ->
                                                    if (purchase.productType != 0 && purchase.seriesCode == 0) {
                                                        dbSetMetaMap?.get(setPair)?.let { smPurchase ->
                                                            addToShelf(
                                                                realm,
                                                                alreadyAddedShelf,
                                                                shelf,
                                                                smPurchase
                                                            )
                                                        }
                                                    }
                                                }
                                            } else {
                                                Pair(
                                                    purchase.seriesCode,
                                                    purchase.userNo
                                                ).let { seriesPair ->
                                                    if (purchase.productType == 0 && purchase.seriesCode != 0) {
                                                        dbSeriesMetaMap?.get(seriesPair)?.let { imPurchase ->
                                                            addToShelf(
                                                                realm,
                                                                alreadyAddedShelf,
                                                                shelf,
                                                                imPurchase
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Only ordinary purchases reach this point. An empty userSelected
                            // becomes 2; a non-numeric one throws and fails the whole migration.
                            purchase.userSelected =
                                if (legacy.userSelected.isNullOrEmpty()) 2 else legacy.userSelected.toInt()
                            purchase.savePath = legacy.savePath ?: ""
                            purchase.downloadDate = legacy.downloadDate
                            purchase.lastReadDate = legacy.lastReadDate
                            purchase.editAnnotationDate = legacy.editAnnotationDate
                            // A purchase counts as downloaded when the legacy savePath is
                            // non-empty, and the popup flag is true only for the exact text true.
                            purchase.isDownload = !legacy.savePath.isNullOrEmpty()
                            purchase.bookClubEndPopupFlag = legacy.bookClubEndPopupFlag == "true"
                            purchase.downloadedRentEndDate = legacy.rentEndDate

                            // Downloaded book club purchases get status S.
                            if (purchase.saleType == Const.SALE_TYPE_BOOK_CLUB && purchase.isDownload) {
                                purchase.purchaseStatusCd = "S"
                            }

                            makeSyncInfo(purchase.syncInfo, legacy)
                        }
                    }
                }

                // Reached only after executeTransaction returns, that is, after the commit.
                completion(true)
            }
        } catch (e: Exception) {
            // Only the message is logged; the recorded exception is a new IllegalStateException,
            // not e.
            FirebaseCrashlytics.getInstance().log("mig book info exception = ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
            completion(false)
        }
    }

    /**
     * Copies legacy reading and sync state into the purchase's SyncInfo; a null SyncInfo leaves
     * everything unchanged. Integer fields go through getIntValue, so bad values become 0.
     */
    private fun makeSyncInfo(syncInfo: SyncInfo?, it: BookInfo) {
        syncInfo?.run {
            this.syncEbookList_seq = getIntValue(it.ebookSeq)
            this.syncEbookList_favor = getIntValue(it.favor)
            // The read percent is parsed as a double, so 42.5 stays 42.5 and malformed text gives
            // 0.0; an empty finishRead counts as unread.
            this.syncEbookList_lastReadPercent = it.lastReadPercent?.toDoubleOrNull() ?: 0.0
            this.syncEbookList_finishRead =
                if (it.finishRead.isNullOrEmpty()) ReadStatus.UN_READ.ordinal else getIntValue(it.finishRead)
            this.syncEbookList_finishReadCount =
                getIntValue(it.finishReadCount)
            this.syncEbookList_finishReadDate = it.finishReadDate
            this.syncEbookList_statusCd = it.ebookSyncStatusCd
            this.syncEbookList_regDt = it.ebookSyncRegDt
            this.syncLastPage_seq = getIntValue(it.lastPageSyncSeq)
            this.syncLastPage_syncType = getIntValue(it.syncType)
            this.syncLastPage_chapterNo = getIntValue(it.chapterNo)
            this.syncLastPage_startPath = it.startPath
            this.syncLastPage_startOffset = getIntValue(it.startOffset)
            this.syncLastPage_statusCd = it.lastPageSyncStatusCd
            this.syncLastPage_regDt = it.lastPageSyncRegDt
            this.syncStatusList_syncLastPage_lastUpdateDate = it.lastPageSyncLastUpdateDate
            // The three status-list dates for percent, favorite and finish date all come from the
            // same ebookSyncLastUpdateDate.
            this.syncStatusList_lastReadPercent_lastUpdateDate = it.ebookSyncLastUpdateDate
            this.syncStatusList_favor_lastUpdateDate = it.ebookSyncLastUpdateDate
            this.syncStatusList_finishReadDate_lastUpdateDate = it.ebookSyncLastUpdateDate
        }
    }

    /**
     * Builds an unmanaged Purchase from a legacy row, turning numeric text into Int through
     * getIntValue, so blank or malformed values become 0.
     */
    private fun makePurchase(it: BookInfo): Purchase {
        return Purchase().apply {
            this.title = it.title
            this.language = it.language
            this.ebookId = it.ebookId
            this.publishingName = it.publishingName
            this.authorName = it.authorName
            this.thumbnailUrl = it.thumbnailUrl
            this.categoryNo = it.categoryNo
            this.fileSize = getIntValue(it.fileSize)
            this.orderDate = it.orderDate
            this.userNo = getIntValue(it.userNo)
            this.ebookCode = getIntValue(it.ebookCode)
            this.productCode = getIntValue(it.productCode)
            this.productType = getIntValue(it.productType)
            this.saleType = getIntValue(it.saleType)
            this.seriesCode = getIntValue(it.seriesCode)
            this.sellerOrderCd = it.sellerOrderCd
            this.isCdnUpload = 1
            this.contentsModDate = it.contentsModDate
            this.contentsType = it.contentsType
            this.contentsSubType = getIntValue(it.contentsSubType)
            this.coverUrl = it.coverUrl
            this.drmSellerSeq = it.drmSellerSeq
            this.drmType = getIntValue(it.drmType)
            this.purchaseListSeq = getIntValue(it.purchaseListSeq)
            this.serialNumber = getIntValue(it.serialNumber)
            this.tts = getIntValue(it.tts)
            // setPrimaryKey runs before the SyncInfo is built, because the SyncInfo copies this
            // purchase's pk; in the other order it would copy the pk before it is set.
            setPrimaryKey()
            this.syncInfo = SyncInfo().run {
                pk = this@apply.pk
                this
            }
        }
    }

    /**
     * Null, empty or non-numeric input gives 0.
     */
    private fun getIntValue(value: String?): Int = value?.toIntOrNull() ?: 0

    /**
     * Creates a default-type shelf placed after the current highest sequence, so a maximum of 4
     * gives 5. When no shelf exists, max returns null and the default sequence stays.
     */
    private fun makeDefaultShelf(realm: Realm?) {
        Shelf(
            name = BravoApp.instance.resources.getString(R.string.default_shelf),
            imageUri = Util.getRandomBasicShelfImage().toString(),
            type = ShelfType.DEFAULT.type,
            lock = false
        ).apply {
            realm?.where(Shelf::class.java)?.max("sequence")
                ?.let { this.sequence = it.toInt() + 1 }
        }.apply {
            realm?.insertOrUpdate(this)
        }
    }

    /**
     * Adds the purchase to the existing default shelf. When Model.shelf finds none, it creates one
     * the way makeDefaultShelf does, with the purchase already in it, and then inserts it.
     */
    private fun addDefaultShelf(realm: Realm?, purchase: Purchase) {
        Model.shelf.getShelf(ShelfType.DEFAULT.type, realm)?.also { shelf ->
            shelf.purchases?.add(purchase)
        } ?: Shelf(
            name = BravoApp.instance.resources.getString(R.string.default_shelf),
            imageUri = Util.getRandomBasicShelfImage().toString(),
            type = ShelfType.DEFAULT.type,
            lock = false
        ).apply {
            realm?.where(Shelf::class.java)?.max("sequence")
                ?.let { this.sequence = it.toInt() + 1 }
        }.also { shelf ->
            shelf.purchases?.add(purchase)
        }.apply {
            realm?.insertOrUpdate(this)
        }
    }

    private fun addToShelf(
        realm: Realm?,
        alreadyAddedShelf: HashMap<String, Boolean>,
        shelf: Shelf?,
        purchase: Purchase
    ) {
        // The elvis skips everything when the pk is already in alreadyAddedShelf, so a purchase is
        // shelved at most once per migBookInfo run. Example: when ten volumes map to one series
        // meta, only the first volume's legacy shelf receives it.
        alreadyAddedShelf[purchase.pk] ?: run {
            when {
                // Free purchases go to the free shelf and user files to the user shelf, whatever
                // the legacy shelf was. Each of these shelves is created on first use with the
                // next sequence.
                Extension.isFree(purchase) -> {
                    Model.shelf.getShelf(ShelfType.FREE_BOOK.type, realm)?.also { shelf ->
                        shelf.purchases?.add(purchase)
                    } ?: Shelf(
                        name = BravoApp.instance.resources.getString(R.string.free_shelf),
                        imageUri = Util.getRandomBasicShelfImage().toString(),
                        type = ShelfType.FREE_BOOK.type,
                        lock = false
                    ).apply {
                        realm?.where(Shelf::class.java)?.max("sequence")
                            ?.let { this.sequence = it.toInt() + 1 }
                    }.also { shelf ->
                        shelf.purchases?.add(purchase)
                    }.apply {
                        realm?.insertOrUpdate(this)
                    }
                }
                Extension.isUserBook(purchase) -> {
                    Model.shelf.getShelf(ShelfType.USER_FILE.type, realm)?.also { shelf ->
                        shelf.purchases?.add(purchase)
                    } ?: Shelf(
                        name = BravoApp.instance.resources.getString(R.string.user_shelf),
                        imageUri = Util.getRandomBasicShelfImage().toString(),
                        type = ShelfType.USER_FILE.type,
                        lock = false
                    ).apply {
                        realm?.where(Shelf::class.java)?.max("sequence")
                            ?.let { this.sequence = it.toInt() + 1 }
                    }.also { shelf ->
                        shelf.purchases?.add(purchase)
                    }.apply {
                        realm?.insertOrUpdate(this)
                    }
                }
                else -> {
                    // Everything else goes to the legacy row's shelf. A null shelf adds nothing,
                    // yet the pk is still marked below, so that purchase will not be shelved
                    // later.
                    shelf?.purchases?.add(purchase)
                }
            }
            alreadyAddedShelf[purchase.pk] = true
        }
    }

    private fun selectLegacyBook(): ArrayList<BookInfo> {
        val query = "select * from $BOOK_INFO_TABLE_NAME"
        // Reads all legacy book rows through _dbHelper's readable database, which reopens the file
        // after the helper's init closed it. The cast holds because select adds only instances of
        // BookInfo.
        val db = _dbHelper.readableDatabase
        val result = select(
            query, BookInfo::class.java, db
        ) as ArrayList<BookInfo>
        return result
    }

    /**
     * Has no body; calling it only forces the object to initialize, which builds _dbHelper and so
     * runs any pending upgrade.
     */
    fun initialize() {
    }
}
