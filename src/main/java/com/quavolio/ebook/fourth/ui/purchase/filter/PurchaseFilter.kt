/*
 * Holds the five purchase-list filter choices and passes them through a Parcel as enum names.
 * Every choice defaults to ALL except the view type, which defaults to SERIES. Being a data class,
 * filters compare by value.
 */
package com.quavolio.ebook.fourth.ui.purchase.filter

import android.os.Parcel
import android.os.Parcelable

data class PurchaseFilter(var orderType:OrderType=OrderType.ALL,var downloadType:DownloadType=DownloadType.ALL,
                          var viewType: ViewType = ViewType.SERIES,var contentsType: ContentsType=ContentsType.ALL,
                          var readingType:ReadingType = ReadingType.ALL) :Parcelable {

    /**
     * Write order is orderType, downloadType, viewType, contentsType, readingType, and
     * createFromParcel must read in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderType.name)
        parcel.writeString(downloadType.name)
        parcel.writeString(viewType.name)
        parcel.writeString(contentsType.name)
        parcel.writeString(readingType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseFilter> {
        override fun createFromParcel(parcel: Parcel): PurchaseFilter {
            // Each string is turned back with enumValueOf, so a missing or unknown name throws
            // instead of falling back to a default.
            return PurchaseFilter(enumValueOf(parcel.readString()!!), enumValueOf(parcel.readString()!!), enumValueOf(parcel.readString()!!), enumValueOf(parcel.readString()!!), enumValueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<PurchaseFilter?> {
            return arrayOfNulls(size)
        }
    }
}
