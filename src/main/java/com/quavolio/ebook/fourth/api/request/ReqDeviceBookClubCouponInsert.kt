/*
 * Fills its device and encoded fields once, at construction, from the current device, the clock
 * and memNo; unlike most sibling requests it extends no base object.
 */
package com.quavolio.ebook.fourth.api.request

import com.quavolio.ebook.fourth.api.ResponseOf
import com.quavolio.ebook.fourth.api.response.ResBookClubCouponInsert
import android.os.Build

import com.quavolio.ebook.fourth.util.Util

import org.joda.time.DateTime

class ReqDeviceBookClubCouponInsert(val memNo: Int, val coupNo: Int) : ResponseOf<ResBookClubCouponInsert>{
    /**
     * Falls back to an empty string when no serial number is returned.
     */
    val deviceNo: String = Util.getDeviceSerialNumber() ?: ""
    /**
     * encData below reads the clock at construction, so an instance kept past midnight still
     * carries the earlier day's date.
     */
    val deviceNm: String = Build.MODEL
    // MD5 of today's date, a fixed key and the member number
    val encData: String = Util.getMD5String("${DateTime.now().toString("yyyyMMdd")}YES24KTP$memNo") ?: ""
}
