/*
 * Converts the reading-life response objects into the UI models of the life api package. Each
 * method takes one response, creates a fresh model, copies its scalar fields and builds one model
 * item per list entry, in the response's order. The class has no fields, so the methods share no
 * state and can be called in any order. Every method that reads a response list asserts it is
 * non-null: a missing list throws NullPointerException, while an empty list yields a model with no
 * items.
 */
package com.quavolio.ebook.fourth.api.parser

import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewInfo
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewList
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewMoreList
import com.quavolio.ebook.fourth.api.response.ResGetLifePurchaseCalendar
import com.quavolio.ebook.fourth.api.response.ResGetLifeReadCalendar
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookDetailList
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookList
import com.quavolio.ebook.fourth.api.response.ResGetNoteDateList
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoalMore
import com.quavolio.ebook.fourth.api.response.ResGetTasteBookList
import com.quavolio.ebook.fourth.api.response.ResGetTasteCategoryList
import com.quavolio.ebook.fourth.api.response.ResLotReadingCategory
import com.quavolio.ebook.fourth.api.response.ResRdAuthorBookList
import com.quavolio.ebook.fourth.api.response.ResSetEbookCalendarImage
import com.quavolio.ebook.fourth.ui.life.api.ALotReadingCategory
import com.quavolio.ebook.fourth.ui.life.api.ALotReadingSubCategory
import com.quavolio.ebook.fourth.ui.life.api.Aword
import com.quavolio.ebook.fourth.ui.life.api.AwordList
import com.quavolio.ebook.fourth.ui.life.api.CalendarBook
import com.quavolio.ebook.fourth.ui.life.api.CalendarBookList
import com.quavolio.ebook.fourth.ui.life.api.CalendarImageResult
import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoal
import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoalMonth
import com.quavolio.ebook.fourth.ui.life.api.ReadBookGoalYear
import com.quavolio.ebook.fourth.ui.life.api.RecommendAuthorBook
import com.quavolio.ebook.fourth.ui.life.api.TasteBook
import com.quavolio.ebook.fourth.ui.life.api.TasteCategory
import com.quavolio.ebook.fourth.ui.life.api.UserNote
import com.quavolio.ebook.fourth.ui.life.api.UserNoteBook
import com.quavolio.ebook.fourth.ui.life.api.UserNoteBookDetail

/**
 * Stateless: every call builds and returns new objects, so one instance can serve any number of
 * responses.
 */
class ReadingLifeParser {
    /**
     * Builds the finished-reading calendar for one month, with one CalendarBook per synced read
     * entry.
     */
    fun parseReadingBook(json: ResGetLifeReadCalendar) : CalendarBookList {
        val result = CalendarBookList()
        result.calMonth = json.calMonth
        result.calYear = json.calYear
        // userNo is asserted non-null and converted with toInt, so a null userNo throws before any
        // book is read.
        result.userNo = json.userNo!!.toInt()

        // The explicit size check only skips the loop for an empty list; a null syncEbookReadList
        // throws here.
        if (json.syncEbookReadList!!.size!! > 0) {
            for (data in json.syncEbookReadList!!) {
                val item = CalendarBook()
                // Only the reading fields (ebookSeq and the finishRead group) are filled here;
                // purchase fields stay at CalendarBook defaults, so consumers must know which
                // parser produced the list.
                item.ebookCode = data.ebookCode
                item.ebookId = data.ebookId
                item.ebookSeq = data.ebookSeq
                item.epubId = data.epubId
                item.finishImageYn = data.finishImageYn
                item.finishRead = data.finishRead
                item.finishReadDay = data.finishReadDay
                item.finishReadDts = data.finishReadDts
                item.finishReadMonth = data.finishReadMonth
                item.finishReadYear = data.finishReadYear
                item.imgUrl = data.imgUrl
                item.itemName = data.itemName
                item.orderId = data.orderId
                item.publishName = data.publishName
                item.seq = data.seq
                item.writeName = data.writeName

                result.bookList.add(item)
            }
        }
        return result
    }

    /**
     * Builds the purchase calendar in the same CalendarBookList shape as parseReadingBook, so one
     * calendar view can show either source.
     */
    fun parsePurchaseBook(json: ResGetLifePurchaseCalendar) : CalendarBookList {
        val result = CalendarBookList()
        result.calMonth = json.calMonth
        result.calYear = json.calYear
        // Assigned as-is, without the toInt conversion used in parseReadingBook, and without a
        // null assertion.
        result.userNo = json.userNo

        // The safe call yields null for a missing list, and the following assertion then throws,
        // so a null list fails just as in parseReadingBook.
        if (json.ebookCalPurchaseList?.size!! > 0) {
            for (data in json.ebookCalPurchaseList!!) {
                val item = CalendarBook()

                // Fills orderDts and the purchase date fields instead of the finishRead fields;
                // ebookSeq and finishRead are left unset.
                item.ebookCode = data.ebookCode
                item.ebookId = data.ebookId
                item.epubId = data.epubId
                item.finishImageYn = data.finishImageYn
                item.imgUrl = data.imgUrl
                item.itemName = data.itemName
                item.orderDts = data.orderDts
                item.orderId = data.orderId
                item.publishName = data.publishName
                item.purchaseDay = data.purchaseDay
                item.purchaseMonth = data.purchaseMonth
                item.purchaseYear = data.purchaseYear
                item.seq = data.seq
                item.writeName = data.writeName

                result.bookList.add(item)
            }
        }
        return result
    }

    /**
     * Copies the five fields of the image-save result one for one; it reads no list and uses no
     * not-null assertions.
     */
    fun parseSetBookCalendarImage(json: ResSetEbookCalendarImage): CalendarImageResult {
        val result = CalendarImageResult()

        result.calDate = json.calDate
        result.calGb = json.calGb
        result.ebookId = json.ebookId
        result.imageInsertYn = json.imageInsertYn
        result.userNo = json.userNo

        return result
    }

    /**
     * Produces the per-star totals plus the reviews grouped by star rating, in a single AwordList.
     */
    fun parseAwordList(json: ResGetAwordReviewList): AwordList {
        val result = AwordList()

        // Only the first totCount row is read; further rows are ignored. An empty list leaves
        // totalCount and starTotalCount at their defaults, and a null list throws.
        if (json.totCount?.size!! > 0) {
            result.totalCount = json.totCount!![0]!!.totalCnt
            // Slot numbers match the star rating, so slots 1 to 5 hold the 1-star to 5-star counts
            // and this method never writes slot 0.
            result.starTotalCount[1] = json.totCount!![0]!!.star1Cnt
            result.starTotalCount[2] = json.totCount!![0]!!.star2Cnt
            result.starTotalCount[3] = json.totCount!![0]!!.star3Cnt
            result.starTotalCount[4] = json.totCount!![0]!!.star4Cnt
            result.starTotalCount[5] = json.totCount!![0]!!.star5Cnt
        }
        // The size check asserts awordList non-null, so the safe call inside it never sees null.
        if (json.awordList!!.size!! > 0) {
            json.awordList?.forEach {
                val item = Aword()

                item.memNo = it.memNo
                item.goodsNo = it.goodsNo
                item.imageUrl = it.imageUrl
                item.star = it.star
                item.regDts = it.regDts

                // 별점별로 묶음
                if (result.awordStarList.containsKey(item.star!!)) {
                    result.awordStarList[item.star!!]?.add(item)
                } else {
                    val list = mutableListOf<Aword>()
                    list.add(item)
                    result.awordStarList[item.star!!] = list
                }

            }
        }

        return result
    }

    // A word 리스트 더보기
    fun parseAwordMoreList(json: ResGetAwordReviewMoreList): AwordList {
        val result = AwordList()
        // totalCount comes straight from the response here, not from a totCount row as in
        // parseAwordList.
        result.totalCount = json.totalCount
        if (json.awordList?.size!! > 0) {
            // Reviews go into the flat awordList in response order. star is not copied, so
            // awordStarList stays empty and these items carry display fields (goodsNm, dispNo,
            // dispNm) instead.
            json.awordList?.forEach {
                val item = Aword()
                item.memNo = it.memNo
                item.goodsNo = it.goodsNo
                item.imageUrl = it.imageUrl
                item.goodsNm = it.goodsNm
                item.dispNo = it.dispNo
                item.dispNm = it.dispNm
                item.regDts = it.regDts

                result.awordList.add(item)
            }
        }
        return result
    }

    /**
     * Same flat-list flow as parseAwordMoreList, but each review also carries its author and
     * comment text, and the display fields are not copied.
     */
    fun parseAwordInfo(json: ResGetAwordReviewInfo): AwordList {
        val result = AwordList()
        result.totalCount = json.totalCount
        if (json.awordList?.size!! > 0) {
            json.awordList?.forEach {
                val item = Aword()
                item.memNo = it.memNo
                item.goodsNo = it.goodsNo
                item.imageUrl = it.imageUrl
                item.goodsNm = it.goodsNm
                item.goodsAuth = it.goodsAuth
                item.comment = it.comment
                item.regDts = it.regDts

                result.awordList.add(item)
            }
        }
        return result
    }

    /**
     * Copies the current goal totals, then appends one ReadBookGoalMonth per readInfoList entry.
     */
    fun parseGetReadBookGoal(json: ResGetReadBookGoal): ReadBookGoal {
        val result = ReadBookGoal()
        result.readAddCnt = json.readAddCnt
        result.readCnt = json.readCnt
        result.readPer = json.readPer
        result.targetCnt = json.targetCnt
        result.yearNow = json.yearNow
        result.monthNow = json.monthNow
        result.readTotCnt = json.readTotCnt
        // A null readInfoList throws after the totals above have already been copied into the
        // result being built.
        if (json.readInfoList!!.size!! > 0) {
            for (data in json.readInfoList!!) {
                val item = ReadBookGoalMonth()
                item.seq = data.seq
                item.readCnt = data.readCnt
                item.readPer = data.readPer
                item.readTarget = data.readTarget
                item.readYear = data.readYear
                item.readMonth = data.readMonth

                result.readInfoList.add(item)
            }
        }
        return result
    }

    /**
     * Builds the yearly summary with the same month mapping as parseGetReadBookGoal, but with
     * overall totals and percentages instead of the current year and month.
     */
    fun parseGetReadBookGoalMore(json: ResGetReadBookGoalMore): ReadBookGoalYear {
        val result = ReadBookGoalYear()
        result.readTotCnt = json.readTotCnt
        result.readTotPer = json.readTotPer
        result.readTotTargetPer = json.readTotTargetPer
        if (json.readInfoList!!.size!! > 0) {
            for (data in json.readInfoList!!) {
                val item = ReadBookGoalMonth()
                item.seq = data.seq
                item.readCnt = data.readCnt
                item.readPer = data.readPer
                item.readTarget = data.readTarget
                item.readYear = data.readYear
                item.readMonth = data.readMonth

                result.readInfoList.add(item)
            }
        }
        return result
    }

    /**
     * Maps each category entry to a TasteCategory; selectYn is passed through unchanged, so the
     * caller reads the selection state from it.
     */
    fun parserTasteCategory(json: ResGetTasteCategoryList): List<TasteCategory> {
        val result: MutableList<TasteCategory> = mutableListOf()
        if (json.cateList!!.size!! > 0) {
            for (data in json.cateList!!) {
                val item = TasteCategory().apply {
                    dispNm = data.dispNm
                    dispNo = data.dispNo
                    dispSeq = data.dispSeq
                    selectYn = data.selectYn
                }
                result.add(item)
            }
        }
        return result
    }

    /**
     * Maps each category goods entry to a TasteBook, keeping its dispNo so books can be matched to
     * a TasteCategory.
     */
    fun parserTasteBook(json: ResGetTasteBookList): List<TasteBook> {
        val result: MutableList<TasteBook> = mutableListOf()
        if (json.cateGoodsList!!.size!! > 0) {
            for (data in json.cateGoodsList!!) {
                val item = TasteBook().apply {
                    goodsNo = data.goodsNo
                    dispNo = data.dispNo
                    imageUrl = data.imageUrl
                    linkUrl = data.linkUrl
                }
                result.add(item)
            }
        }
        return result
    }

    /**
     * One RecommendAuthorBook per author entry, in response order.
     */
    fun parserRecommendAuthor(json: ResRdAuthorBookList): List<RecommendAuthorBook> {
        val result: MutableList<RecommendAuthorBook> = mutableListOf()
        if (json.authorInfoList!!.size!! > 0) {
            for (data in json.authorInfoList!!) {
                val item = RecommendAuthorBook().apply {
                    seq = data.seq
                    authorName = data.authorName
                    authorCnt = data.authorCnt
                }
                result.add(item)
            }
        }
        return result
    }

    /**
     * Builds a two-level tree: each category holds the subcategories listed under it in the
     * response.
     */
    fun parserLotReadingCategory(json: ResLotReadingCategory): List<ALotReadingCategory> {
        val result: MutableList<ALotReadingCategory> = mutableListOf()
        if (json.cateInfoList!!.size!! > 0) {
            for (data in json.cateInfoList!!) {
                val item = ALotReadingCategory().apply {
                    seq = data.seq
                    cateNm = data.cateNm
                    cateNo = data.cateNo
                    // Each category's cateSubList is also asserted non-null, so one category
                    // without a sub list aborts the whole parse.
                    if (data.cateSubList!!.size!! > 0) {
                        for (sub in data.cateSubList!!) {
                            val subItem = ALotReadingSubCategory().apply {
                                // Inside this inner apply, cateNm and seq resolve to the
                                // subcategory, the innermost receiver, not to the enclosing
                                // category.
                                cateNm = sub.cateNm
                                per = sub.per
                                seq = sub.seq
                                totCnt = sub.totCnt
                            }
                            // Back in the outer apply, so cateSubList is the category's own list,
                            // not the response's list read above.
                            cateSubList.add(subItem)
                        }
                    }
                }

                result.add(item)
            }
        }

        return result
    }

    /**
     * One UserNote per book in the note list, holding highlight, bookmark and memo counts but not
     * the notes themselves.
     */
    fun parserUserNoteBookList(json: ResGetNoteBookList): List<UserNote> {
        val result: MutableList<UserNote> = mutableListOf()
        if (json.noteList!!.size!! > 0) {
            for (data in json.noteList!!) {
                val item = UserNote().apply {
                    seq = data.seq
                    goodsNm = data.goodsNm
                    authorNm = data.authorNm
                    imageUrl = data.imageUrl
                    ebookId = data.ebookId
                    highLightCnt = data.highLightCnt
                    bookMarkCnt = data.bookMarkCnt
                    memoCnt = data.memoCnt
                    regDt = data.regDt
                }
                result.add(item)
            }
        }
        return result
    }

    /**
     * Builds the notes of a single book; the work runs inside apply, so unqualified names below
     * refer to the UserNoteBook being built.
     */
    fun parserUserNoteBookDetailList(json: ResGetNoteBookDetailList): UserNoteBook {
        val result = UserNoteBook().apply {
            ebookId = json.ebookId
            totCnt = json.totCnt
            // The response list is named through json explicitly, because the unqualified
            // noteDetailList further down is the result's own list.
            if (json.noteDetailList!!.size!! > 0) {
                for (data in json.noteDetailList!!) {
                    val item = UserNoteBookDetail().apply {
                        seq = data.seq
                        noteGb = data.noteGb
                        pagePerCent = data.pagePerCent
                        regDt = data.regDt
                        strText = data.strText
                        strMemo = data.strMemo
                        backColor = data.backColor
                    }
                    noteDetailList.add(item)
                }
            }
        }
        return result
    }

    /**
     * Returns notes listed by date in a flat list, without a book wrapper.
     */
    fun parserUserNoteDateList(json: ResGetNoteDateList): List<UserNoteBookDetail> {
        val result: MutableList<UserNoteBookDetail> = mutableListOf()
        if (json.noteDateList!!.size!! > 0) {
            for (data in json.noteDateList!!) {
                val item = UserNoteBookDetail().apply {
                    seq = data.seq
                    noteGb = data.noteGb
                    pagePerCent = data.pagePerCent
                    regDt = data.regDt
                    strText = data.strText
                    strMemo = data.strMemo
                    backColor = data.backColor
                    // Unlike the per-book detail list, these entries can come from different
                    // books, so each also carries ebookId, goodsNm and imageUrl.
                    ebookId = data.ebookId
                    goodsNm = data.goodsNm
                    imageUrl = data.imageUrl
                }
                result.add(item)
            }
        }
        return result
    }
}
