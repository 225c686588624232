/*
 * Keeps a Realm table of reader fonts. Constructing the class seeds a fixed catalogue of fonts,
 * and the other methods query, insert, update and delete Font rows. Reads go through
 * RealmRepo.realm() and return an empty list or null when it yields null. Writes open the default
 * Realm instance, run one transaction and close it through use. Writes return false after logging
 * a failure, except addFont, which throws on a primary-key clash. Download entries are seeded with
 * a url only, and their local path is stored later through updateFontPath.
 */
package com.quavolio.ebook.fourth.db.model

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.db.FontPosType
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import io.realm.Realm
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import kotlin.io.use

/**
 * 글꼴 관련 DB Model
 */
class FontModel {
    /**
     * Each construction tries to insert all twelve seed fonts one by one. Because addFont throws
     * when a row already exists, catching the exception here skips fonts that are already stored
     * while the rest still go in.
     */
    init {
        arrayListOf(
            Font().apply {
                fontName = "예스고딕"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "YES24GothicR"
                url = Const.FONT_DOWNLOAD_URL + "YES24GothicR.ttf"
            },
            Font().apply {
                fontName = "예스명조"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "YES24MyoungjoR"
                url = Const.FONT_DOWNLOAD_URL + "YES24MyoungjoR.ttf"
            },
            Font().apply {
                fontName = "예스체"
                // This bundled font gets a local path built from Const.FONT_INAPP and its
                // fontFamily instead of a download url.
                fontPosType = FontPosType.INAPP.ordinal
                fontFamily = "yes24"
                path = Const.FONT_INAPP + fontFamily + ".ttf"
            },
            Font().apply {
                fontName = "KoPub바탕"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "KoPubBatangMedium"
                url = Const.FONT_DOWNLOAD_URL + "KoPubBatangMedium.ttf"
            },
            Font().apply {
                fontName = "KoPub돋움체"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "KoPubDotumLight"
                url = Const.FONT_DOWNLOAD_URL + "KoPubDotumLight.ttf"
            },
            Font().apply {
                fontName = "본고딕"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "NotoSansCJKkr-Regular"
                url = Const.FONT_DOWNLOAD_URL + "NotoSansCJKkr-Regular.otf"
            },
            Font().apply {
                fontName = "본명조"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "NotoSerifCJKkr-Regular"
                url = Const.FONT_DOWNLOAD_URL + "NotoSerifCJKkr-Regular.otf"
            },
            Font().apply {
                fontName = "서울남산체"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "SeoulNamsanB"
                url = Const.FONT_DOWNLOAD_URL + "SeoulNamsanB.ttf"
            },
            Font().apply {
                fontName = "서울한강체"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "SeoulHangangB"
                url = Const.FONT_DOWNLOAD_URL + "SeoulHangangB.ttf"
            },
            Font().apply {
                fontName = "나눔바른고딕"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "NanumBarunGothic"
                url = Const.FONT_DOWNLOAD_URL + "NanumBarunGothic.ttf"
            },
            Font().apply {
                fontName = "나눔바른펜"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "NanumBarunpenR"
                url = Const.FONT_DOWNLOAD_URL + "NanumBarunpenR.ttf"
            },
            Font().apply {
                fontName = "크레마명조"
                fontPosType = FontPosType.DOWNLOAD.ordinal
                fontFamily = "CREMA_MYUNGJO2B"
                url = Const.FONT_DOWNLOAD_URL + "CREMA_MYUNGJO2B.ttf"
            },
        ).forEach { font ->
            try {
                addFont(font)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 전체 폰트 목록
     */
    fun allFontList(): List<Font> = RealmRepo.realm()?.where(Font::class.java)?.findAll() ?: listOf()

    /**
     * 전체 폰트 list 를  map 으로 변환
     */
    fun getFontMap(): HashMap<String, Font> {
        return HashMap<String, Font> (). apply  {
            // The map is keyed by fontFamily, so if two rows share a fontFamily, the one visited
            // later replaces the earlier entry.
            allFontList().forEach { font -> put(font.fontFamily,font)}
        }
    }

    /**
     * 위치 타입별 등록폰트 목록
     */
    fun getFontList(type: FontPosType): List<Font> = RealmRepo.realm()?.where(Font::class.java)
        ?.equalTo("fontPosType", type.type)?.findAll() ?: listOf()

    /**
     * 아직 다운로드되지 않은 (path 가 비어 있는) 다운로드 폰트 목록
    */
    fun getNotDownloadFont(): List<Font> {
        // Both filters must match, so only DOWNLOAD-type rows whose path equals the empty string
        // are returned.
        return RealmRepo.realm()?.where(Font::class.java)
            ?.equalTo("fontPosType", FontPosType.DOWNLOAD.type)
            ?.equalTo("path", "")?.findAll() ?: listOf()
    }

    /**
     * 신규 폰트 추가
     */
    fun addFont(font: Font): Boolean {
        return try {
            // Unlike insertOrUpdate in updateFont, insert fails when the primary key already
            // exists, and that failure is what lets the seeding in init skip stored fonts.
            Realm.getDefaultInstance().use { it.executeTransaction { realm ->  realm.insert(font)}}
            true
        } catch (e: RealmPrimaryKeyConstraintException) {
            // A clash is not reported as false. Callers get an Exception saying the font was
            // already added, so they must catch it.
            throw Exception("이미 추가된 글꼴입니다.")
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            false
        }
    }

    /**
     * insertOrUpdate 폰트 다시 추가
     */
    fun updateFont(font: Font): Boolean {
        return try {
            // insertOrUpdate replaces the stored row with the same primary key or adds a new one,
            // so duplicates never fail here.
            Realm.getDefaultInstance().use { it.executeTransaction { realm ->  realm.insertOrUpdate(font)}}
            true
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            false
        }
    }

    /**
     * 각각의 폰트에 새로운 path 추가
     */
    fun updateFontPath(font: Font, path: String): Boolean {
        return try {
            // The path is assigned inside the transaction, where Realm allows changes to a managed
            // object, and insertOrUpdate then also stores the new path for an unmanaged font.
            Realm.getDefaultInstance().use { it.executeTransaction { realm ->  font.path = path
                realm.insertOrUpdate(font)}}
            true
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.toString())
            false
        }
    }

    /**
     * fontFamily 로 폰트찾기
    */
    fun getFont(fontFamily: String): Font? {
        // Returns the first match, or null when no row has this fontFamily or the realm is
        // unavailable.
        return RealmRepo.realm()?.where(Font::class.java)?.equalTo("fontFamily", fontFamily)?.findFirst()
    }

    /**
     * fontFamily 로 글꼴 정보 삭제
     */
    fun deleteFont(font: Font): Boolean {
        return try {
            // Only the argument's fontFamily is used for the lookup. When no row matches, nothing
            // is deleted and the method still returns true.
            Realm.getDefaultInstance().use { it.executeTransaction { realm ->
                realm.where(Font::class.java).equalTo("fontFamily", font.fontFamily).findFirst()?.deleteFromRealm() }
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            false
        }
    }

    /**
     * This is a fixed list with one name, not read from the database.
     */
    fun getUnusedFontList(): List<String> = listOf("NanumSquareR")
    /**
     * JvmName gives the getter the JVM name unusedFontList, avoiding a signature clash with the
     * getUnusedFontList method.
     */
    val unusedFontList @JvmName("unusedFontList") get() = getUnusedFontList()

    companion object {
        // This tag is used by every failure log in this class.
        private const val TAG = "yes24ebook"
    }
}
