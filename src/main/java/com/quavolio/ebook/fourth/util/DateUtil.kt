/*
 * Converts dates between text patterns using SimpleDateFormat and Joda-Time, with the patterns
 * kept as fields of the object. Most methods parse with one pattern and format with another. On
 * failure they return either the input unchanged or an empty string, depending on the method.
 * Every call creates its own formatter, so no formatter instance is shared between calls.
 */
package com.quavolio.ebook.fourth.util

import android.text.TextUtils
import android.util.Log

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.JvmStatic

import org.joda.time.format.DateTimeFormat

object DateUtil {

    const val STATISTICS_DATE_PATTERN = "yyyy-MM-dd"
    const val LIB_LIST_DATE_PATTERN = "yyyy.MM.dd (HH:mm)"

    val DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

    val ORDER_DATE_PATTERN = "yyyy.MM.dd"
    val RENT_DATE_PATTERN = "yyyy.MM.dd HH:mm"
    val DOWNLOAD_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    val NOTICE_DATE_PATTERN = "yyyy.MM.dd a hh시 mm분"


    @JvmStatic
    fun getDateString(date: String, pattern: String): String{
        return try {
            val oriDate = SimpleDateFormat(DEFAULT_DATE_PATTERN).parse(date)
            SimpleDateFormat(pattern).format(oriDate)
        } catch (e: Exception) { date }
    }

    /**
     * A null date gives an empty string, and an empty format falls back to DEFAULT_DATE_PATTERN.
     */
    fun getDateString(date: Date?, format: String): String{
        if (date == null) {
            return ""
        }

        var pattern = format

        if (TextUtils.isEmpty(format)) {
            pattern = DEFAULT_DATE_PATTERN
        }

        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date)
    }

    @JvmStatic
    fun getPdfDateString(date: String) : String{
        return try {
            // Removing apostrophes turns an offset such as +09'00' into +0900, which the Z letter
            // parses. The quoted 'D:' must appear literally, and any failure gives an empty
            // string.
            DateTimeFormat.forPattern("'D:'yyyyMMddHHmmssZ").parseDateTime(date.replace("'","")).toString("yyyy.MM.dd HH:mm:ss")
        }catch (e:Exception) {
            "" }
    }

    /**
     * Both patterns come from the caller; on failure the error is logged with an empty tag and an
     * empty string is returned.
     */
    fun dateFormatChanger(date: String, OriFormat: String, ToFormat: String): String{
        return try {
            val oriDate = SimpleDateFormat(OriFormat).parse(date)
            val toDate: String = SimpleDateFormat(ToFormat).format(oriDate)
            toDate
        }catch (e:Exception){
            Log.e("", "toDateFormat", e)
            ""
        }
    }





    val PUSH_NOTI_DATE_PATTERN = ""
    val USER_FILE_DATE_PATTERN = "yyyy.MM.dd"
    val USER_FILE_TIME_PATTERN = ""
    val DEVICE_REG_DATE_PATTERN = "yyyy-MM-dd a hh:mm:ss"
    val BOOK_CLUB_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    val SYNC_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    val QA_DATE_PATTERN = "yyyy.MM.dd"

    val currentSyncDate: String
        @JvmName("currentSyncDate") get() = getDateString(Date(),
            SYNC_DATE_PATTERN
        )
    fun getCurrentSyncDate() = currentSyncDate


    @JvmField
    var ANNOTATION_DATE_PATTERN = "yyyy.MM.dd HH:mm:ss"
    val BOOK_CLUB_END_DATE_PATTERN = "yyyy.MM.dd HH:mm:ss"
    val SEARCH_DATE_PATTERN = ""
    val LAST_READ_PATTERTN = "yyyy.MM.dd HH:mm"
    val HISTORY_DATE_PATTERTN = ""

    /**
     * Formats the current time through getDateString(Date, String).
     */
    fun getPushNotiDate(): String {
        val date = getDateString(Date(), PUSH_NOTI_DATE_PATTERN)
        return date
    }

    /**
     * Behaves the same as getDateString(String, String): input in DEFAULT_DATE_PATTERN is
     * reformatted, and the input is returned unchanged on failure.
     */
    fun getOderDateString(date: String, pattern: String): String {
        return try {
            val oriDate = SimpleDateFormat(DEFAULT_DATE_PATTERN).parse(date)
            SimpleDateFormat(pattern).format(oriDate)
        } catch (e: java.lang.Exception) {
            date
        }
    }
}
