package com.quavolio.ebook.fourth.api.parser

import com.quavolio.ebook.fourth.Const.SALE_TYPE_BOOK_CLUB
import com.quavolio.ebook.fourth.Const.SORT_RENT_HIGH_PRIORITY
import com.quavolio.ebook.fourth.api.network.Errors
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList
import com.quavolio.ebook.fourth.db.Model
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.util.Extension
import io.realm.Realm

/**
 * 구매 리스트 파서
 */
class PurchaseParser {

    /**
     * Returns key 1 with a map of pk to Purchase, and key 2 with the category list. Throws when
     * userNo is null.
     */
    fun parse(resGetPurchaseList: ResGetPurchaseList.PurchaseInfo, realm: Realm)
            : Map<Int, Any> {

        val list = HashMap<String, Purchase>()
        // Stored purchases are loaded once by pk so that each parsed item can merge its local
        // data.
        val existInfo = Model.purchase.allMap(realm)

        // userNo 가 없으면 예외 발생
        val userNo = resGetPurchaseList.userNo ?: throw Errors.purchaseSyncResponseUserNoIsNull

        // 구매 리스트
        // 시리즈 리스트가 있으면 시리즈 리스트에 추가
        resGetPurchaseList.seriesMetaList?.let {
            for (purchase in it) {
                purchase.isSeriesMeta = true
                purchase.userNo = userNo
                purchase.ebookCode = purchase.seriesCode        //eBookCode 가 없으므로 SeriesCode로 치환
                purchase.setPrimaryKey()

                // Series entries skip the book club date and the rent priority steps.
                doTitleTrim(purchase)

                setLocalInfo(purchase, existInfo)
                // Entries with the same pk overwrite each other, so the last one parsed is kept.
                list[purchase.pk] = purchase
            }
        }


        // eBook 리스트
        resGetPurchaseList.ebookList?.let {
            for (purchase in it) {
                purchase.userNo = userNo
                purchase.setPrimaryKey()


                //구매 세트 메타 리스트
                val setMetaList = purchase.ebookList
                if (!setMetaList.isNullOrEmpty()) {
                    purchase.isSetMeta = true

                    //세트 메타 리스트가 있으면 리스트에 추가
                    for (setMetaPurchase in setMetaList) {
                        setMetaPurchase.userNo = userNo

                        setMetaPurchase.setPrimaryKey()

                        doTitleTrim(setMetaPurchase)

                        //북클럽 eBook 같은 경우 주문일자를 selectDate 로 대체
                        updateBookClubOrderDate(setMetaPurchase)

                        setLocalInfo(setMetaPurchase, existInfo)

                        updateSortRentPriority(setMetaPurchase)

                        // Set members are stored before their parent purchase.
                        list[setMetaPurchase.pk] = setMetaPurchase
                    }
                }

                doTitleTrim(purchase)
                //북클럽 eBook 같은 경우 주문일자를 selectDate 로 대체
                updateBookClubOrderDate(purchase)

                setLocalInfo(purchase, existInfo)

                updateSortRentPriority(purchase)
                list[purchase.pk] = purchase
            }
        }

        // 카테고리
        resGetPurchaseList.categoryInfo?.let {
            for (category in it) {
                //카테고리 번호의 길이 저장
                category.categoryNoLength = category.categoryNo.length
            }
        }

        val categoryList = arrayListOf<Category>()
        val familyCategory = Category()
        // A default category with length 9 is always first in the list, even when categoryInfo is
        // null.
        familyCategory.categoryNoLength = 9
        categoryList.add(familyCategory)

        resGetPurchaseList.categoryInfo?.let {
            categoryList.addAll(it)
        }

        val pair = mutableMapOf<Int, Any>()
        pair[1] = list
        pair[2] = categoryList

        return pair
    }


    /**
     * 북클럽 e북은 주문일자를 selectDate 로 변경
     */
    private fun updateBookClubOrderDate(purchase: Purchase) {
        if (purchase.saleType == SALE_TYPE_BOOK_CLUB) {
            purchase.selectDate?.let { purchase.orderDate = it }
        }
    }


    /**
     * 정렬 순위 지정
     * @param purchase
     */
    private fun updateSortRentPriority(purchase: Purchase) {
        // Items without rentEndDate are left as they are. Expired rentals outside the book club
        // are also unchanged.
        if (!purchase.rentEndDate.isNullOrEmpty()) {
            if (!com.quavolio.ebook.fourth.util.TimeUtil.isRentExpire(purchase)) {
                //대여 기간이 남은 책들은 상위에 위치 시킨다.
                purchase.sortRentPriority = SORT_RENT_HIGH_PRIORITY
            } else if (purchase.saleType == SALE_TYPE_BOOK_CLUB) {
                //북클럽으로 대여 만료일이 지난 도서는 상태값을 "D" 로 변경
                purchase.purchaseStatusCd = "D"
            }
        }
    }


    /**
     * 로컬 데이터 복사(SyncInfo)
     * @param d
     * @param localPurchaseMap
     */
    private fun setLocalInfo(d: Purchase, localPurchaseMap: HashMap<String, Purchase>) {
        //로컬에 존재하면 데이터 넣어줌
        val local = localPurchaseMap[d.pk]
        if (local != null) {
            // An existing local record is merged in. A new item only gets an empty SyncInfo with
            // the same pk.
            Extension.copyLocalData(d, local)
        } else {
            //없으면 싱크 데이터만 생성
            d.syncInfo = SyncInfo().also { it.pk = d.pk }
        }
    }

    /**
     * 제목에 [text] 대칭 데이터 제거
     * @param item
     */
    private fun doTitleTrim(item : Purchase) {
        // Each bracket pair is removed separately and only the ends are trimmed. For example, "A
        // [x] B [y]" becomes "A  B". A null title stays null.
        item.title = item.title?.replace(Regex("\\[(.*?)\\]"), "")?.trim()
    }
}
