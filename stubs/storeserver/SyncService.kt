/*
 * Part of the store server stand-in (see StoreServer): the sync service. It keeps each user's
 * books with their last page, read status, favourite, bookmarks, highlights, memos and PDF marks,
 * and builds the reading-life pages (calendars, goals, authors, categories, notes) from them.
 */
package storeserver

import com.google.gson.JsonObject
import java.time.LocalDate

internal class SyncService(private val store: Store) {

    fun register(routes: MutableMap<String, (Call) -> Any>) {
        routes["RequestEbookPackageList"] = ::packageSync
        routes["RequestSelectedEbookSync"] = ::bookshelfSync
        routes["RequestEbookReadList"] = ::readList
        routes["GetSyncEbookReadList"] = ::readCalendar
        routes["GetEbookCalPurchaseList"] = ::purchaseCalendar
        routes["InsertEbookCalImage"] = ::dayCover
        routes["InserteBookUserTarget"] = ::setGoal
        routes["selectUserReadTarget"] = ::goal
        routes["selectUserMoreReadTarget"] = ::yearGoal
        routes["selectUserReadAuthorList"] = ::authors
        routes["selectUserReadDispList"] = ::categories
        routes["GetUserNoteList"] = ::noteBooks
        routes["GetUserNoteDetailList"] = ::notesOfBook
        routes["GetUserNoteDateList"] = ::notesOfMonth
    }

    private fun account(call: Call): Account? = call.json.int("userNo").takeIf { it > 0 }?.let { store.account(it) }

    private fun fail(message: String) = mapOf("resultCode" to -100, "resultMessage" to message)

    private fun ok(vararg fields: Pair<String, Any?>) = mapOf("resultCode" to 100, "resultMessage" to "") + fields

    /** The book, created when the account has none: then, or when the device sends "U", its fields are taken. */
    private fun book(account: Account, entry: JsonObject, device: JsonObject?): Book {
        val known = account.books[entry.str("ebookId")]
        val book = known ?: Book(entry.str("ebookId"), store.seq()).also { account.books[it.ebookId] = it }
        if (known == null || entry.str("statusCd") == "U") {
            if (book.favor != entry.int("favor")) book.touch(6, book.seq, device)
            if (book.finishRead != entry.int("finishRead") || book.finishReadDate != entry.str("finishReadDate")) book.touch(7, book.seq, device)
            book.favor = entry.int("favor")
            book.finishRead = entry.int("finishRead")
            book.finishReadCount = entry.int("finishReadCount")
            book.finishReadDate = entry.str("finishReadDate")
            percent(book, entry, device)
        }
        return book
    }

    private fun percent(book: Book, entry: JsonObject, device: JsonObject?) {
        book.lastReadPercent = entry.num("lastReadPercent")
        book.touch(5, book.seq, device)
    }

    /** Annotation, bookmark, last-page and PDF sync: what the device changed is kept, and the book comes back whole. */
    private fun packageSync(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val device = call.json.obj("deviceInfo")
        val books = call.json.list("syncEbookList").map { entry ->
            val book = book(account, entry, device)
            entry.obj("syncLastpage")?.let { page ->
                // A device that never synced this book sends "C": it does not replace a page kept here.
                if (page.str("statusCd") == "U" || (page.str("statusCd") == "C" && book.lastpage == null)) {
                    val seq = book.lastpage?.int("seq") ?: store.seq()
                    book.lastpage = synced(page, seq, book.seq)
                    book.touch(0, seq, device)
                    percent(book, entry, device)
                }
            }
            listOf(1 to "syncBookmarkList", 2 to "syncHighlightList", 3 to "syncMemoList").forEach { (type, key) ->
                entry.list(key).forEach { note ->
                    val notes = book.notes.getValue(type)
                    when (note.str("statusCd")) {
                        "C", "U" -> {
                            val seq = note.int("seq").takeIf { it in notes } ?: store.seq()
                            notes[seq] = synced(note, seq, book.seq)
                            book.touch(type, seq, device)
                        }
                        "D" -> if (notes.remove(note.int("seq")) != null) book.touch(type, note.int("seq"), device)
                    }
                }
            }
            entry.obj("syncUnidocsPdf")?.takeIf { it.str("statusCd") in listOf("C", "U") }?.let { pdf ->
                val seq = book.pdf?.int("seq") ?: store.seq()
                book.pdf = synced(pdf, seq, book.seq)
                book.touch(4, seq, device)
            }
            bookJson(book) + mapOf(
                "lastReadPercent" to book.lastReadPercent,
                "syncBookmarkList" to book.notes.getValue(1).values.toList(),
                "syncHighlightList" to book.notes.getValue(2).values.toList(),
                "syncMemoList" to book.notes.getValue(3).values.toList(),
                "syncLastpage" to (book.lastpage ?: synced(JsonObject(), 0, book.seq)),
                "syncUnidocsPdf" to book.pdf,
                "syncStatusList" to (0..7).map { type ->
                    val update = book.updates[type]
                    mapOf("syncTypeCd" to type, "lastUpdateDate" to (update?.first ?: ""), "lastUpdateSeq" to (update?.second ?: 0),
                        "lastUpdateDeviceId" to update?.third?.str("deviceId"), "LastUpdateDeviceName" to update?.third?.str("deviceName"))
                })
        }
        return ok("userNo" to account.userNo.toString(), "syncEbookList" to books)
    }

    private fun synced(item: JsonObject, seq: Int, ebookSeq: Int) = item.deepCopy().apply {
        addProperty("seq", seq)
        addProperty("ebookSeq", ebookSeq)
        addProperty("statusCd", "S")
        if (str("regDt").isEmpty()) addProperty("regDt", now())
    }

    private fun bookJson(book: Book) = mapOf(
        "seq" to book.seq, "ebookId" to book.ebookId, "favor" to book.favor, "finishRead" to book.finishRead,
        "finishReadCount" to book.finishReadCount, "finishReadDate" to book.finishReadDate, "statusCd" to "S",
        "lastUpdateDate" to (book.updates[5]?.first ?: ""), "regDt" to book.regDt)

    /** Read status, favourite and percent of single books. */
    private fun bookshelfSync(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val books = call.json.list("syncEbookList").map { book(account, it, call.json.obj("deviceInfo")) }
        return ok("userNo" to account.userNo.toString(), "storeId" to call.json.str("storeId"),
            "syncEbookList" to books.map { bookJson(it) + mapOf("lastReadPercent" to it.lastReadPercent.toInt(), "storeUserSeq" to account.userNo.toString()) })
    }

    /** Books marked reading (0), read (1) or unread (2) on a day of the read calendar. */
    private fun readList(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val date = listOf(call.json.str("readYear"), call.json.str("readMonth").padStart(2, '0'), call.json.str("readDay").padStart(2, '0'))
            .joinToString("-") + " " + now().substringAfter(' ')
        val set = call.json.list("setList").map { entry ->
            val book = account.books.getOrPut(entry.str("ebookId")) { Book(entry.str("ebookId"), store.seq()) }
            book.finishRead = entry.int("finishRead")
            book.finishReadDate = if (book.finishRead == 2) "" else date
            if (book.finishRead == 1) book.finishReadCount++
            book.touch(7, book.seq, call.json.obj("deviceInfo"))
            mapOf("seq" to book.seq, "ebookId" to book.ebookId, "finishReadDate" to book.finishReadDate,
                "lastReadPercent" to book.lastReadPercent.toInt(), "finishRead" to book.finishRead, "finishReadCount" to book.finishReadCount)
        }
        return ok("userNo" to account.userNo, "setList" to set)
    }

    private fun cover(account: Account, calGb: String, date: String, ebookId: String) =
        if (store.dayCovers[Triple(account.userNo, calGb, day(date))] == ebookId) "Y" else "N"

    private fun readCalendar(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val prefix = call.json.str("calYear") + call.json.str("calMonth").padStart(2, '0') + call.json.str("calDay").let { if (it.isEmpty()) "" else it.padStart(2, '0') }
        val books = account.books.values.filter { it.finishRead != 2 && day(it.finishReadDate).let { d -> d.isNotEmpty() && d.startsWith(prefix) } }
            .sortedBy { it.finishReadDate }
            .map { book ->
                val meta = store.meta(account, book.ebookId)
                val d = day(book.finishReadDate)
                mapOf("seq" to book.seq, "ebookSeq" to book.seq, "ebookId" to book.ebookId, "ebookCode" to meta["ebookCode"], "epubId" to meta["ebookCode"],
                    "orderId" to meta["orderId"], "itemName" to meta["title"], "writeName" to meta["author"], "publishName" to meta["publisher"],
                    "imgUrl" to meta["image"], "finishRead" to book.finishRead, "finishReadDts" to book.finishReadDate,
                    "finishReadYear" to d.take(4).toInt(), "finishReadMonth" to d.substring(4, 6).toInt(), "finishReadDay" to d.substring(6).toInt(),
                    "finishImageYn" to cover(account, "0", book.finishReadDate, book.ebookId))
            }
        return ok("userNo" to account.userNo.toString(), "calYear" to call.json.str("calYear"), "calMonth" to call.json.str("calMonth"), "syncEbookReadList" to books)
    }

    private fun purchaseCalendar(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val prefix = call.json.str("calYear") + call.json.str("calMonth").padStart(2, '0')
        val books = account.purchases.filter { day(it.str("orderDate")).startsWith(prefix) }.map { p ->
            val d = day(p.str("orderDate"))
            mapOf("seq" to p.int("purchaseListSeq"), "ebookId" to p.str("ebookId"), "ebookCode" to p.int("ebookCode"), "epubId" to p.int("ebookCode"),
                "orderId" to p.int("orderSeq").toString(), "itemName" to p.str("title"), "writeName" to p.str("authorName"),
                "publishName" to p.str("publishingName"), "imgUrl" to p.str("thumnailUrl"), "orderDts" to p.str("orderDate"),
                "purchaseYear" to d.take(4).toInt(), "purchaseMonth" to d.substring(4, 6).toInt(), "purchaseDay" to d.substring(6).toInt(),
                "finishImageYn" to cover(account, "1", p.str("orderDate"), p.str("ebookId")))
        }
        return ok("userNo" to account.userNo, "calYear" to call.json.str("calYear"), "calMonth" to call.json.str("calMonth"), "ebookCalPurchaseList" to books)
    }

    /** The cover of a calendar day: one book per day and calendar (calGb 0 read, 1 purchase). */
    private fun dayCover(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val key = Triple(account.userNo, call.json.str("calGb"), day(call.json.str("calDate")))
        val ebookId = call.json.str("ebookId")
        if (call.json.str("imageInsertYn") == "Y") store.dayCovers[key] = ebookId
        else if (store.dayCovers[key] == ebookId) store.dayCovers.remove(key)
        return ok("userNo" to account.userNo, "ebookId" to ebookId, "calDate" to call.json.str("calDate"), "calGb" to call.json.str("calGb"),
            "imageInsertYn" to if (store.dayCovers[key] == ebookId) "Y" else "N")
    }

    private fun setGoal(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        account.goals[month(LocalDate.now())] = call.json.int("tarGet")
        return ok("tarGet" to call.json.int("tarGet"))
    }

    private fun month(date: LocalDate) = "%04d%02d".format(date.year, date.monthValue)

    /** The goal in force in a month: the last one set in it or before. */
    private fun goalOf(account: Account, month: String) = account.goals.headMap(month + "z").values.lastOrNull() ?: 0

    private fun readIn(account: Account, prefix: String) = account.books.values.count { it.finishRead == 1 && day(it.finishReadDate).startsWith(prefix) }

    private fun monthJson(account: Account, date: LocalDate, seq: Int): Map<String, Any> {
        val read = readIn(account, month(date))
        val goal = goalOf(account, month(date))
        return mapOf("seq" to seq, "readYear" to date.year.toString(), "readMonth" to date.monthValue.toString(), "readCnt" to read,
            "readTarget" to goal, "readPer" to if (goal > 0) minOf(100, read * 100 / goal) else 0)
    }

    /** This month's goal and progress, with the last six months. */
    private fun goal(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val today = LocalDate.now()
        val thisMonth = monthJson(account, today, 1)
        val read = thisMonth.getValue("readCnt") as Int
        val goal = thisMonth.getValue("readTarget") as Int
        return ok("yearNow" to today.year.toString(), "monthNow" to today.monthValue.toString(), "targetCnt" to goal, "readCnt" to read,
            "readPer" to thisMonth["readPer"], "readAddCnt" to maxOf(0, goal - read),
            "readTotCnt" to account.books.values.count { it.finishRead == 1 },
            "readInfoList" to (0..5).map { monthJson(account, today.minusMonths(it.toLong()), it + 1) })
    }

    /** The twelve months of a year. */
    private fun yearGoal(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val year = call.json.str("strYear").toIntOrNull() ?: LocalDate.now().year
        val months = (1..12).map { monthJson(account, LocalDate.of(year, it, 1), it) }
        val read = months.sumOf { it.getValue("readCnt") as Int }
        val goal = months.sumOf { it.getValue("readTarget") as Int }
        val withGoal = months.filter { (it.getValue("readTarget") as Int) > 0 }
        return ok("readTotCnt" to read, "readTotPer" to if (goal > 0) minOf(100, read * 100 / goal) else 0,
            "readTotTargetPer" to if (withGoal.isEmpty()) 0 else withGoal.count { it["readPer"] == 100 } * 100 / withGoal.size,
            "readInfoList" to months)
    }

    private fun finished(account: Account) = account.books.values.filter { it.finishRead == 1 }

    /** Authors of the books read, most read first. */
    private fun authors(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val counts = finished(account).map { store.meta(account, it.ebookId).getValue("author") as String }.filter { it.isNotEmpty() }
            .groupingBy { it }.eachCount().entries.sortedByDescending { it.value }
        return ok("authorInfoList" to counts.mapIndexed { i, e -> mapOf("seq" to i + 1, "authorName" to e.key, "authorCnt" to e.value) })
    }

    /** Categories of the books read, most read first, each with its sub-categories. */
    private fun categories(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val subs = finished(account).mapNotNull { store.catalogue.byEbookId(it.ebookId)?.category }
        val total = subs.size
        val list = subs.groupBy { it.parent!! }.entries.sortedByDescending { it.value.size }.mapIndexed { i, (top, read) ->
            mapOf("seq" to i + 1, "cateNo" to top.no, "cateNm" to top.name,
                "cateSubList" to read.groupingBy { it }.eachCount().entries.sortedByDescending { it.value }.mapIndexed { j, (sub, count) ->
                    mapOf("seq" to j + 1, "cateNm" to sub.name, "totCnt" to count, "per" to count * 100 / total)
                })
        }
        return ok("cateInfoList" to list)
    }

    private class Note(val book: Book, val type: Int, val item: JsonObject) {
        val date get() = item.str("regDt")
    }

    private fun notes(account: Account) = account.books.values.flatMap { book ->
        book.notes.flatMap { (type, items) -> items.values.map { Note(book, type, it) } }
    }

    /** A note as the notebook shows it: noteGb 1 highlight, 2 bookmark, 3 memo. */
    private fun noteJson(note: Note) = mapOf("seq" to note.item.int("seq"), "noteGb" to mapOf(1 to 2, 2 to 1, 3 to 3).getValue(note.type),
        "pagePerCent" to note.item.int("pagePercent").toString(), "regDt" to note.date, "backColor" to note.item.str("backColor"),
        "strText" to note.item.str(if (note.type == 1) "memo" else "selectedText"), "strMemo" to if (note.type == 3) note.item.str("memo") else "")

    /** The books with notes made in a year. */
    private fun noteBooks(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val year = call.json.str("year")
        val books = notes(account).filter { day(it.date).startsWith(year) }.groupBy { it.book }.map { (book, notes) ->
            val meta = store.meta(account, book.ebookId)
            mapOf("seq" to book.seq, "ebookId" to book.ebookId, "goodsNm" to meta["title"], "authorNm" to meta["author"], "imageUrl" to meta["image"],
                "bookMarkCnt" to notes.count { it.type == 1 }, "highLightCnt" to notes.count { it.type == 2 }, "memoCnt" to notes.count { it.type == 3 },
                "regDt" to notes.maxOf { it.date })
        }
        return ok("year" to year, "noteList" to books)
    }

    private fun notesOfBook(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val ebookId = call.json.str("ebookId")
        val notes = notes(account).filter { it.book.ebookId == ebookId }.sortedByDescending { it.date }
        return ok("ebookId" to ebookId, "totCnt" to notes.size, "noteDetailList" to notes.map { noteJson(it) })
    }

    private fun notesOfMonth(call: Call): Any {
        val account = account(call) ?: return fail("unknown user")
        val prefix = call.json.str("year") + call.json.str("month").padStart(2, '0')
        val notes = notes(account).filter { day(it.date).startsWith(prefix) }.sortedByDescending { it.date }.map { note ->
            val meta = store.meta(account, note.book.ebookId)
            noteJson(note) + mapOf("ebookId" to note.book.ebookId, "goodsNm" to meta["title"], "imageUrl" to meta["image"])
        }
        return ok("year" to call.json.str("year"), "month" to call.json.str("month"), "noteDateList" to notes)
    }
}
