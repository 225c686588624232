/*
 * Part of the store server stand-in (see StoreServer): the store's web API, which knows the user
 * by the Bearer token of a sign-in. Reviews and one-line reviews, taste categories, one-to-one
 * inquiries with their files, typo reports; best sellers, goods, notices and banners come from the
 * catalogue.
 */
package storeserver

import com.google.gson.JsonObject

internal class StoreApi(private val store: Store) {

    fun register(routes: MutableMap<String, (Call) -> Any>) {
        mapOf<String, (Account, Call) -> Any>(
            "InsertMyReview" to ::insertReview, "GetMyReviewList" to ::reviews, "DeleteMyReview" to ::deleteReview,
            "insertReviewToRecom" to ::recommend, "GetEbookFinishInfo" to ::finishInfo, "GetUserBlogInfo" to { _, _ -> ok("blogUrlYn" to "N", "blogCateList" to emptyList<Any>()) },
            "GetAwordReviewList" to ::awords, "GetAwordReviewMoreList" to ::awordsOfStar, "GetAwordReviewInfo" to ::awordsOfGoods,
            "GetCategoryList" to ::tastes, "GetCategoryInsert" to ::setTastes, "GetDispMemRecommendList" to ::tasteBooks,
            "InsertMyQaDetail" to ::insertQa, "UpdateMyQaDetail" to ::updateQa, "SetFileUpload" to ::uploadQa, "DeleteMyQa" to ::deleteQa,
            "GetMyQaList" to ::qaList, "GetMyQaDetailList" to ::qaEntries, "GetMyQaDetail" to ::qaDetail, "GetMyOrderList" to ::orders,
            "updateQaProc" to { _, _ -> ok() },
        ).forEach { (name, handler) ->
            routes[name] = { call -> store.accountByToken(call.token)?.let { handler(it, call) } ?: fail("The sign-in has expired.") }
        }
        routes["GetBestGoodsDispList"] = { ok("cateGoodsList" to store.catalogue.goods.mapIndexed { i, g -> goodsJson(g) + ("seq" to (i + 1).toString()) }) }
        routes["GetEbookKepubGoodsNo"] = ::goodsNo
        routes["GetEbookBlogArtList"] = ::notices
        routes["M_R5_eBook_End_Banners.js"] = { store.catalogue.banners.map { mapOf("ImagePath" to store.imageUrl(it.str("image")), "LinkUrl" to it.str("link")) } }
        routes["eBookAppPopupData.txt"] = { store.catalogue.popups }
        routes["issues.json"] = ::typoReport
    }

    /** The store API answers with success and message; the reading-life pages also read resultCode. */
    private fun ok(vararg fields: Pair<String, Any?>) = mapOf("success" to true, "message" to "", "resultCode" to 100) + fields

    private fun fail(message: String) = mapOf("success" to false, "message" to message, "resultCode" to -100)

    private fun goodsJson(g: Catalogue.Goods) = mapOf("goodsNo" to g.goodsNo, "dispNo" to g.category.no, "imageUrl" to store.imageUrl(g.goodsNo), "linkUrl" to store.linkUrl(g.goodsNo))

    private fun goodsNo(call: Call): Any {
        val goods = store.catalogue.byEbookCode(call.query["ebookCode"]?.toIntOrNull() ?: 0)
            ?: return mapOf("resultCode" to -100, "resultMessage" to "No such e-book.")
        return mapOf("resultCode" to 100, "resultMessage" to "", "GOODS_NO" to goods.goodsNo.toString(), "EBOOK_ID" to goods.ebookId,
            "EBOOK_CODE" to goods.ebookCode.toString(), "DISP_NO" to goods.category.no)
    }

    /** Reviews are kept per goods; a user writes one per goods. */
    private fun insertReview(account: Account, call: Call): Any {
        val goods = store.catalogue.goods(call.json.int("goodsNo")) ?: return fail("No such goods.")
        if (store.reviews.any { it.goods == goods && it.account == account }) return fail("You have reviewed this book already.")
        if (call.json.int("starRate") !in 1..5 || call.json.str("comment").isBlank()) return fail("Give a rating of 1 to 5 and a comment.")
        store.reviews.add(Review(store.seq(), goods, account, call.json.int("starRate"), call.json.str("comment")))
        return ok("message" to "한줄평을 등록했습니다.")
    }

    private fun reviews(account: Account, call: Call): Any {
        val goods = store.catalogue.byEbookCode(call.json.int("ebookCode")) ?: return fail("No such e-book.")
        val all = store.reviews.filter { it.goods == goods }
        val sorted = when (call.json.int("orderBy")) {
            2 -> all.sortedByDescending { it.recommenders.size }
            3 -> all.sortedByDescending { it.star }
            else -> all.reversed()
        }
        val size = call.json.int("pageSize").takeIf { it > 0 } ?: sorted.size.coerceAtLeast(1)
        val page = sorted.withIndex().drop((call.json.int("pageNo").coerceAtLeast(1) - 1) * size).take(size)
        return ok("goodsNo" to goods.goodsNo, "ebookId" to goods.ebookId, "imageUrl" to store.imageUrl(goods.goodsNo), "totCnt" to all.size,
            "starAvg" to if (all.isEmpty()) 0f else all.map { it.star }.average().toFloat(),
            "reviewList" to page.map { (i, r) ->
                mapOf("MEM_NO" to r.account.userNo, "SEQ_NO" to r.seqNo, "SEQ_NUM" to i + 1, "STAR_RATE" to r.star, "NICK_NM" to r.account.userId,
                    "COMMENT" to r.comment, "RECOMM_CNT" to r.recommenders.size, "RECOMM_YN" to if (account.userNo in r.recommenders) "Y" else "N", "REG_DTS" to r.regDts)
            })
    }

    private fun deleteReview(account: Account, call: Call): Any =
        if (store.reviews.removeIf { it.seqNo == call.json.int("seqNo") && it.account == account }) ok() else fail("No such review of yours.")

    private fun recommend(account: Account, call: Call): Any {
        val review = store.reviews.firstOrNull { it.seqNo == call.json.int("seqNo") } ?: return fail("No such review.")
        if (review.account == account) return fail("You cannot recommend your own review.")
        if (!review.recommenders.add(account.userNo)) return fail("You have recommended this review already.")
        return ok()
    }

    /** After the last page: the rating so far, whether the user reviewed it, and the rest of its series or category. */
    private fun finishInfo(account: Account, call: Call): Any {
        val goods = store.catalogue.byEbookCode(call.json.int("ebookCode")) ?: return fail("No such e-book.")
        val reviews = store.reviews.filter { it.goods == goods }
        val others = store.catalogue.goods.filter { it != goods && if (goods.series != 0) it.series == goods.series else it.category == goods.category }
        return ok("goodsNo" to goods.goodsNo, "awordWriteYn" to if (reviews.any { it.account == account }) "Y" else "N",
            "starAvg" to if (reviews.isEmpty()) 0f else reviews.map { it.star }.average().toFloat(), "totCnt" to reviews.size,
            "list" to others.map { mapOf("ebookCode" to it.ebookCode, "goodsNo" to it.goodsNo, "goodsNm" to it.title, "seriSeq" to it.series.toString(),
                "imageUrl" to store.imageUrl(it.goodsNo), "linkUrl" to store.linkUrl(it.goodsNo)) })
    }

    /** The user's one-line reviews, with the count of each star rating. */
    private fun awords(account: Account, call: Call): Any {
        val mine = store.reviews.filter { it.account == account }.reversed()
        return ok("awordList" to mine.map { mapOf("memNo" to account.userNo, "goodsNo" to it.goods.goodsNo, "imageUrl" to store.imageUrl(it.goods.goodsNo), "star" to it.star, "regDts" to it.regDts) },
            "totCount" to listOf(mapOf("totalCnt" to mine.size) + (1..5).associate { s -> "star${s}Cnt" to mine.count { it.star == s } }))
    }

    private fun awordsOfStar(account: Account, call: Call): Any {
        val mine = store.reviews.filter { it.account == account && it.star == call.json.int("star") }.reversed()
        return ok("totalCount" to mine.size, "awordList" to mine.map {
            mapOf("memNo" to account.userNo, "goodsNo" to it.goods.goodsNo, "goodsNm" to it.goods.title, "dispNo" to it.goods.category.no,
                "dispNm" to it.goods.category.name, "imageUrl" to store.imageUrl(it.goods.goodsNo), "regDts" to it.regDts)
        })
    }

    private fun awordsOfGoods(account: Account, call: Call): Any {
        val mine = store.reviews.filter { it.account == account && it.goods.goodsNo == call.json.int("goodsNo") }
        return ok("totalCount" to mine.size, "awordList" to mine.map {
            mapOf("memNo" to account.userNo, "goodsNo" to it.goods.goodsNo, "goodsNm" to it.goods.title, "goodsAuth" to it.goods.author,
                "comment" to it.comment, "imageUrl" to store.imageUrl(it.goods.goodsNo), "regDts" to it.regDts)
        })
    }

    private fun topCategories() = store.catalogue.categories.filter { it.parent == null }

    private fun tastes(account: Account, call: Call): Any = ok("cateList" to topCategories().mapIndexed { i, c ->
        mapOf("dispSeq" to i + 1, "dispNo" to c.no, "dispNm" to c.name, "selectYn" to if (c.no in account.tastes) "Y" else "N")
    })

    /** Up to three taste categories, as "no,no,no". */
    private fun setTastes(account: Account, call: Call): Any {
        val chosen = call.json.str("cateNo").split(',').map { it.trim() }.filter { no -> topCategories().any { it.no == no } }.distinct()
        if (chosen.isEmpty() || chosen.size > 3) return fail("Choose one to three categories.")
        account.tastes = chosen
        return ok()
    }

    private fun tasteBooks(account: Account, call: Call): Any =
        ok("cateGoodsList" to store.catalogue.goods.filter { it.category.parent?.no in account.tastes }.map { goodsJson(it) })

    private fun entryJson(inquiry: Inquiry, i: Int, entry: JsonObject) = mapOf(
        "APL_NO" to inquiry.aplNo, "APL_SEQ" to entry.int("aplSeq"), "APL_GB" to entry.str("aplGb"), "APL_TTL" to entry.str("aplTtl"),
        "APL_DESC" to entry.str("aplDesc"), "APL_EML" to entry.str("aplEml"), "APL_MOB_NO" to entry.str("aplMobNo"), "ORD_NO" to entry.int("ordNo"),
        "ORD_ID" to entry.int("ordNo").toString(), "FILE_LIST" to store.qaFileUrls(inquiry, i), "APL_DTS" to entry.str("dts"),
        "APL_PROC" to "01", "APL_PROC_NM" to "접수", "MNG_TTL" to "", "MNG_DESC" to "", "RPL_DTS" to "")

    /** A new inquiry, or with mstrAplNo a further question in an inquiry. */
    private fun insertQa(account: Account, call: Call): Any {
        val master = call.json.int("mstrAplNo")
        val inquiry = if (master > 0) store.inquiries[master]?.takeIf { it.account == account } ?: return fail("No such inquiry.")
        else Inquiry(store.seq(), account).also { store.inquiries[it.aplNo] = it }
        inquiry.entries.add(call.json.deepCopy().apply { addProperty("aplSeq", inquiry.entries.size + 1); addProperty("dts", now()) })
        inquiry.files.add(mutableListOf())
        return ok("aplNo" to inquiry.aplNo)
    }

    private fun inquiry(account: Account, aplNo: Int) = store.inquiries[aplNo]?.takeIf { it.account == account }

    private fun updateQa(account: Account, call: Call): Any {
        val inquiry = inquiry(account, call.json.int("aplNo")) ?: return fail("No such inquiry.")
        val entry = inquiry.entries.first()
        listOf("ordNo", "aplTtl", "aplDesc", "aplGb", "aplEml", "aplMobNo").forEach { key -> call.json.get(key)?.let { entry.add(key, it) } }
        inquiry.files[0].clear()
        return ok("aplNo" to inquiry.aplNo)
    }

    /** Up to three files, attached to the last entry of the inquiry. */
    private fun uploadQa(account: Account, call: Call): Any {
        val parts = call.parts()
        val inquiry = inquiry(account, parts["aplNo"]?.second?.let { String(it).trim().toIntOrNull() } ?: 0) ?: return fail("No such inquiry.")
        listOf("file0", "file1", "file2").mapNotNull { parts[it] }.forEach { inquiry.files.last().add(it) }
        return ok()
    }

    private fun deleteQa(account: Account, call: Call): Any =
        if (inquiry(account, call.json.int("aplNo"))?.let { store.inquiries.remove(it.aplNo) } != null) ok() else fail("No such inquiry.")

    private fun qaList(account: Account, call: Call): Any = ok("qaList" to store.inquiries.values.filter { it.account == account }.reversed().map {
        val first = it.entries.first()
        mapOf("APL_NO" to it.aplNo, "APL_SEQ" to it.entries.size, "APL_TTL" to first.str("aplTtl"), "APL_PROC_CODE" to "01",
            "APL_PROC_NM" to "접수", "APL_ADD_CNT" to (it.entries.size - 1).toString(), "APL_DTS" to first.str("dts"))
    })

    private fun qaEntries(account: Account, call: Call): Any {
        val inquiry = inquiry(account, call.json.int("aplNo")) ?: return fail("No such inquiry.")
        return ok("qaList" to inquiry.entries.mapIndexed { i, e -> entryJson(inquiry, i, e) })
    }

    private fun qaDetail(account: Account, call: Call): Any {
        val inquiry = inquiry(account, call.json.int("aplNo")) ?: return fail("No such inquiry.")
        return ok() + entryJson(inquiry, 0, inquiry.entries.first())
    }

    /** The orders an inquiry can be about: the user's purchases. */
    private fun orders(account: Account, call: Call): Any = ok("OrderList" to account.purchases.map {
        mapOf("ORD_NO" to it.int("orderSeq"), "ORD_ID" to it.int("orderSeq").toString(), "GOODS_NM" to it.str("title"), "ORD_DTS" to it.str("orderDate"))
    })

    /** Notices (type 1) and FAQ (type 2), newest first, by page. */
    private fun notices(call: Call): Any {
        val all = store.catalogue.notices.filter { it.int("type") == (call.query["type"]?.toIntOrNull() ?: 1) }.sortedByDescending { it.int("seq") }
        val size = call.query["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: all.size.coerceAtLeast(1)
        val items = all.drop(((call.query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1) - 1) * size).take(size)
        return mapOf("resultCode" to 100, "resultMessage" to "", "Items" to items.map {
            mapOf("ArtSeqNo" to it.int("seq"), "ArtTitle" to it.str("title"), "ArtContent" to it.str("content"), "ArtRegDate" to it.str("date"), "ArtReadCnt" to it.int("readCnt"))
        })
    }

    /** The issue tracker: a typo report becomes an issue. */
    private fun typoReport(call: Call): Any {
        val issue = (call.json.obj("issue") ?: JsonObject()).deepCopy().apply { addProperty("id", store.typoReports.size + 1) }
        store.typoReports.add(issue)
        return Reply(201, "application/json; charset=utf-8", gson.toJson(mapOf("issue" to issue)).toByteArray())
    }
}
