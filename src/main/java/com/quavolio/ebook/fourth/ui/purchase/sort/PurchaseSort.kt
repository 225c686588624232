/*
 * Parcelable sort choice holding a mutable sort type, by default descending order.
 */
package com.quavolio.ebook.fourth.ui.purchase.sort

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PurchaseSort(var sortType: SortType = SortType.ORDER_DESC) : Parcelable
