/*
 * Gives the current time as text, decides from a Purchase's rent and book-club end dates whether
 * access has run out, and turns those end dates into display strings. End dates are parsed with
 * Joda DateTime. Most parse failures are caught, so a bad date reads as not expired instead of
 * crashing.
 */
package com.quavolio.ebook.fourth.util

import android.content.Context
import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadInterface
import com.quavolio.ebook.fourth.ui.purchase.download.DownloadManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.DateTimeFormat

/**
 * 시간 관련 유틸
 */
object TimeUtil {
    fun now(): String {
        return now("yyyy-MM-dd HH:mm:ss.SSS")
    }

    fun now(format: String): String {
        val sdf = SimpleDateFormat(format)
        // The zone is pinned to ROK, so the text shows that zone's wall clock whatever the device
        // zone is; the Korean-locale Calendar only supplies the current instant.
        sdf.timeZone = TimeZone.getTimeZone("ROK")

        val currentCalendar = Calendar.getInstance(Locale.KOREA)
        return sdf.format(currentCalendar.time)

    }

    /**
     * 독서클럽 현재 사이클이 지남.
     */
    fun isBookclubExpire(book: Purchase): Boolean {
        // A malformed end date makes parse throw, and the catch turns that into not expired.
        return try {
            val endDate = DateTime.parse(book.bookclubEndDate)
            endDate.isBeforeNow
        } catch (e: Exception) {
            false
        }
    }

    fun bookclubEndDate(book: Purchase): String {
        val bookclubEndDate = DateTimeFormat
            .forPattern("yyyy.MM.dd")
            .print(DateTime.parse(book.bookclubEndDate).plusDays(30))
        return bookclubEndDate
    }

    fun isRentExpire(book: Purchase): Boolean {
        val downloadInterface: DownloadInterface? = DownloadManager.downloadInterface
        // Returns false while no download interface has been set.
        return downloadInterface?.isRentExpire(book) ?: false
    }

    /**
     * 대여권 만료여부
     */
    fun isRentExpire(time: DateTime, book: Purchase): Boolean {
        var isRentExpire = false
        try {
            // Sale types not listed leave the result false, and a rent purchase only counts as
            // expired once downloaded.
            when (book.saleType) {
                Const.SALE_TYPE_ORDER -> if (book.isFakeRentPurchase()) {
                    val endDate = DateTime.parse(book.rentEndDate)
                    isRentExpire = time.isAfter(endDate)
                }
                Const.SALE_TYPE_RENT -> if (book.download == Const.IS_DOWNLOADED) {
                    val rentEndDate = DateTime.parse(book.rentEndDate)
                    isRentExpire = time.isAfter(rentEndDate)
                }
                Const.SALE_TYPE_BOOK_CLUB -> {
                    val rentEndDate = DateTime.parse(book.rentEndDate)
                    // A downloaded book-club title gets 30 extra days past the club end date.
                    val bookclubEndDate =
                        if (book.isDownload) DateTime.parse(book.bookclubEndDate).plusDays(
                            30
                        ) else DateTime.parse(book.bookclubEndDate)
                    // Expired once time passes either limit, so the earlier one decides; rent
                    // ending in 5 days and a club end in 40 days expires after 5.
                    isRentExpire =
                        (time.isAfter(rentEndDate) || time.isAfter(bookclubEndDate))
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            Log.e("yes24ebook", e.toString())
            // Any parse failure is logged and reported as not expired.
            return false
        }
        return isRentExpire
    }

    fun getRentRemainDate(book: Purchase): String {
        val remainDateFormat = DateTimeFormat.forPattern("yyyy.MM.dd HH:mm")
        return if (book.rentEndDate.isNullOrEmpty()) {
            ""
        } else if (book.saleType == 3) {
            val rentEndDate = DateTime.parse(book.rentEndDate)
            val beforeEndDate = if (book.isDownload) DateTime.parse(book.bookclubEndDate).plusDays(30) else DateTime.parse(book.bookclubEndDate)
            // Shows the earlier of the rent end and the club end, which is 30 days later when
            // downloaded.
            if (rentEndDate.isBefore(beforeEndDate)) {
                remainDateFormat.print(rentEndDate)
            } else {
                remainDateFormat.print(beforeEndDate)
            }
        } else {
            remainDateFormat.print(DateTime.parse(book.rentEndDate))
        }
    }

    /**
     * 21:00 ~ 08:00 까지 에티켓 타임으로 설정.
     */
    fun isEtiquetteTime(): Boolean {
        // Uses the device's default time zone; 21:00 counts, 08:00 does not.
        return DateTime.now().hourOfDay >= 21 || DateTime.now().hourOfDay < 8
    }

    fun getRentRemainDate(context: Context, rentEndDate: String?): String {
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ssZ"
        val now = System.currentTimeMillis()
        var endDate = ""
        try {
            val date: Date?
            val sdf = SimpleDateFormat(dateFormat)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // The pattern's Z reads the offset from the string itself; an unparseable string
            // throws ParseException, which is caught, and an empty string is returned.
            date = sdf.parse(rentEndDate)

            // An end at or before now returns the over message without the trailing label.
            if (date!!.time <= now) {
                return context.getString(R.string.remain_date_over)
            }

            val now2 = DateTime(DateTime.now())
            val end = DateTime(date)

            // period splits the gap into years, months and days only; period2 uses the standard
            // type, so its hours and minutes are what is left after whole days: 3 days 5 hours 20
            // minutes gives day 3, hour 5, min 20.
            val period = Period(now2, end, PeriodType.yearMonthDay())
            val period2 = Period(now2, end)
            val year = period.years
            val month = period.months
            val day = period.days
            val hour = period2.hours
            val min = period2.minutes
            // Only the two largest units are shown: 1 year 2 months gives 1, remain_year, a space,
            // 2, remain_month, then remain_date_label.
            if (year > 0) {
                endDate = year.toString() + context.getString(R.string.remain_year) + " " + month.toString() + context.getString(
                    R.string.remain_month
                )
            } else if (1 <= month && 11 >= month) {
                endDate = month.toString() + context.getString(R.string.remain_month) + " " + day.toString() + context.getString(
                    R.string.remain_day
                )
            } else if (day > 0) {
                endDate = day.toString() + context.getString(R.string.remain_day) + " " + hour.toString() + context.getString(
                    R.string.remain_hour
                )
            } else {
                endDate = hour.toString() + context.getString(R.string.remain_hour) + " " + min.toString() + context.getString(
                    R.string.remain_min
                )
            }
            endDate += context.getString(R.string.remain_date_label)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return endDate
    }
}
