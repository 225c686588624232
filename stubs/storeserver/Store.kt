/*
 * Part of the store server stand-in (see StoreServer): what it holds. The catalogue and the app's
 * demo accounts come from catalogue.json; accounts, their devices, books, notes, goals, reviews and
 * inquiries are what the app has sent.
 */
package storeserver

import com.google.gson.JsonObject
import java.util.UUID

internal class Catalogue(json: JsonObject) {
    class Category(val no: String, val name: String, val parent: Category?)
    class Goods(val goodsNo: Int, val ebookCode: Int, val ebookId: String, val title: String, val author: String,
                val publisher: String, val category: Category, val series: Int, val rank: Int, val free: Boolean)

    val categories: List<Category> = json.list("categories").flatMap { top ->
        val parent = Category(top.str("no"), top.str("name"), null)
        listOf(parent) + top.list("subs").map { Category(it.str("no"), it.str("name"), parent) }
    }
    val goods: List<Goods> = json.list("goods").map {
        Goods(it.int("goodsNo"), it.int("ebookCode"), it.str("ebookId"), it.str("title"), it.str("author"),
            it.str("publisher"), categories.first { c -> c.no == it.str("cateNo") }, it.int("series"), it.int("rank"), it.str("free") == "true")
    }.sortedBy { it.rank }
    /** Series names by series code. */
    val series: Map<Int, String> = json.list("series").associate { it.int("seriesCode") to it.str("title") }
    /** The app's demo accounts: userId and the userNo the app knows it by; "free" marks the one whose purchases are the free books. */
    val accounts: List<JsonObject> = json.list("accounts")
    val notices: List<JsonObject> = json.list("notices")
    val banners: List<JsonObject> = json.list("banners")
    val popups = json.get("popups")
    /** The library's loans: userId, lendingIdx, ebookId of a book above, drm ("undrm" or "opens"), fileType, returnDate. */
    val loans: List<JsonObject> = json.list("loans")

    fun goods(goodsNo: Int) = goods.firstOrNull { it.goodsNo == goodsNo }
    fun byEbookCode(ebookCode: Int) = goods.firstOrNull { it.ebookCode == ebookCode }
    fun byEbookId(ebookId: String) = goods.firstOrNull { it.ebookId == ebookId }
}

internal class Device(val deviceId: String, var deviceName: String, val deviceType: String, val regDate: String)

/** One book of an account on the sync service, with its notes (1 bookmark, 2 highlight, 3 memo). */
internal class Book(val ebookId: String, val seq: Int) {
    var favor = 0
    var finishRead = 0
    var finishReadCount = 0
    var finishReadDate = ""
    var lastReadPercent = 0.0
    val regDt = now()
    var lastpage: JsonObject? = null
    var pdf: JsonObject? = null
    val notes = mapOf(1 to LinkedHashMap<Int, JsonObject>(), 2 to LinkedHashMap(), 3 to LinkedHashMap())
    /** By sync type (0 last page ... 7 finish): when it last changed, which seq, on which device. */
    val updates = HashMap<Int, Triple<String, Int, JsonObject?>>()

    fun touch(type: Int, seq: Int, device: JsonObject?) {
        updates[type] = Triple(now(), seq, device)
    }
}

internal class Account(val userNo: Int, val userId: String) {
    val token: String = UUID.randomUUID().toString()
    val devices = LinkedHashMap<String, Device>()
    val books = LinkedHashMap<String, Book>()
    /** Monthly reading goal, by the "yyyyMM" it was set in. */
    val goals = sortedMapOf<String, Int>()
    var tastes = listOf<String>()
    val purchases = mutableListOf<JsonObject>()
    var appVersion = ""
}

internal class Review(val seqNo: Int, val goods: Catalogue.Goods, val account: Account, val star: Int, val comment: String) {
    val regDts = now()
    val recommenders = mutableSetOf<Int>()
}

internal class Inquiry(val aplNo: Int, val account: Account) {
    val entries = mutableListOf<JsonObject>()
    val files = mutableListOf<MutableList<Pair<String, ByteArray>>>()
}

internal class Store(val catalogue: Catalogue, private val address: () -> String) {
    private var lastSeq = 0
    private val accounts = LinkedHashMap<Int, Account>()
    val reviews = mutableListOf<Review>()
    val inquiries = LinkedHashMap<Int, Inquiry>()
    /** One-time auth numbers: number to (userNo, issued at in ms). */
    val authNumbers = HashMap<Int, Pair<Int, Long>>()
    /** Day covers of the calendars: (userNo, calGb, "yyyy-MM-dd") to ebookId. */
    val dayCovers = HashMap<Triple<Int, String, String>, String>()
    val typoReports = mutableListOf<JsonObject>()
    val installations = mutableListOf<Map<String, String>>()

    init {
        catalogue.accounts.forEach { demo ->
            accounts[demo.int("userNo")] = Account(demo.int("userNo"), demo.str("userId")).apply {
                if (demo.str("free") == "true") catalogue.goods.filter { it.free }.forEach { g ->
                    purchases.add(gson.toJsonTree(mapOf("ebookCode" to g.ebookCode, "productCode" to g.goodsNo, "ebookId" to g.ebookId,
                        "title" to g.title, "authorName" to g.author, "publishingName" to g.publisher, "thumnailUrl" to imageUrl(g.goodsNo),
                        "categoryNo" to g.category.no, "seriesCode" to g.series, "saleType" to 1, "contentsType" to "EPUB", "isCdnUpload" to 1,
                        "orderDate" to now(), "purchaseListSeq" to seq())).asJsonObject)
                }
            }
        }
    }

    fun seq() = ++lastSeq

    /** The account with this number; the sync services know a user by number alone. */
    fun account(userNo: Int): Account = accounts.getOrPut(userNo) { Account(userNo, "") }

    fun accountByIdOrNull(userId: String): Account? = accounts.values.firstOrNull { userId.isNotEmpty() && it.userId == userId }

    fun accountById(userId: String): Account = accountByIdOrNull(userId)
        ?: Account(generateSequence(1001) { it + 1 }.first { it !in accounts }, userId).also { accounts[it.userNo] = it }

    fun accountByToken(token: String): Account? = accounts.values.firstOrNull { token.isNotEmpty() && it.token == token }

    fun imageUrl(name: Any) = "${address()}/images/$name.png"

    fun linkUrl(goodsNo: Int) = "http://m.store.example/Product/Goods/$goodsNo"

    fun qaFile(path: String): ByteArray? {
        val (aplNo, entry, index) = path.split('/').take(3).map { it.toIntOrNull() ?: -1 }.let { Triple(it[0], it.getOrElse(1) { -1 }, it.getOrElse(2) { -1 }) }
        return inquiries[aplNo]?.files?.getOrNull(entry)?.getOrNull(index)?.second
    }

    fun qaFileUrls(inquiry: Inquiry, entry: Int) =
        inquiry.files[entry].mapIndexed { i, file -> "${address()}/qafiles/${inquiry.aplNo}/$entry/$i/${file.first}" }

    /** Title, author, publisher, cover and codes of a book: from the account's purchase, else from the catalogue. */
    fun meta(account: Account, ebookId: String): Map<String, Any> {
        val purchase = account.purchases.firstOrNull { it.str("ebookId") == ebookId }
        val goods = catalogue.byEbookId(ebookId)
        return mapOf(
            "title" to (purchase?.str("title")?.takeIf { it.isNotEmpty() } ?: goods?.title ?: ""),
            "author" to (purchase?.str("authorName")?.takeIf { it.isNotEmpty() } ?: goods?.author ?: ""),
            "publisher" to (purchase?.str("publishingName")?.takeIf { it.isNotEmpty() } ?: goods?.publisher ?: ""),
            "image" to (purchase?.str("thumnailUrl")?.takeIf { it.isNotEmpty() } ?: goods?.let { imageUrl(it.goodsNo) } ?: ""),
            "ebookCode" to (purchase?.int("ebookCode")?.takeIf { it != 0 } ?: goods?.ebookCode ?: 0),
            "orderId" to (purchase?.int("orderSeq")?.toString() ?: ""),
        )
    }
}

/** The digits of a date such as "2024-03-05 10:00:00" or "2024.3.5", as "yyyyMMdd" with padding. */
internal fun day(date: String): String {
    val parts = Regex("\\d+").findAll(date).map { it.value }.toList()
    if (parts.size < 3) return ""
    return parts[0].padStart(4, '0') + parts[1].padStart(2, '0') + parts[2].padStart(2, '0')
}
