/*
 * Part of the store server stand-in (see StoreServer): sign-in, registered devices and one-time
 * auth numbers (a plain stand-in that lets the app run), and the product and licence services,
 * which answer unpaid: purchases only as a test set them (the app's demo account of the free
 * books holds the catalogue's free ones), no book-club membership, every coupon and every licence
 * refused.
 */
package storeserver

import com.google.gson.JsonObject
import java.util.Base64
import kotlin.random.Random

internal class AccountService(private val store: Store) {

    fun register(routes: MutableMap<String, (Call) -> Any>) {
        routes["eBookAPPLogin"] = ::login
        routes["validate"] = ::validate
        routes["CheckUserPassword"] = ::checkPassword
        routes["RequestUserDeviceCheck"] = ::checkDevice
        routes["RequestUserDeviceUpdate"] = ::renameDevice
        routes["RequestUserDeviceDelete"] = ::deleteDevice
        routes["GetOneTimeAuthNumber"] = ::authNumber
        routes["GetOneTimeAuthStatus"] = ::authStatus
        routes["SetVersionUpdate"] = ::versionUpdate
        routes["SetAppInstallation"] = ::installation
        routes["GetPurchaseList"] = { call -> purchaseInfo(call, store.account(call.json.int("userNo")).let { it to it.purchases }) }
        routes["GetPurchaseSelect"] = { call ->
            val account = store.account(call.json.int("userNo"))
            val ebook = call.json.obj("ebook") ?: JsonObject()
            purchaseInfo(call, account to account.purchases.filter { it.int("ebookCode") == ebook.int("ebookCode") && it.int("saleType") == ebook.int("saleType") })
        }
        routes["GetUserFlatRateList"] = { call -> purchaseInfo(call, store.account(call.json.int("userNo")) to emptyList()) }
        routes["GetEbookFlatRateList"] = routes.getValue("GetUserFlatRateList")
        routes["GetLoginPurchaseList"] = { call ->
            ok("purchaseList" to call.json.list("userInfoList").map { purchaseInfo(call, store.accountById(it.str("userId")).let { a -> a to a.purchases }) })
        }
        routes["RequestHiddenProduct"] = ::hide
        routes["GetLasteBookOrderNo"] = { call -> lastOrder(store.account(call.query["memberNo"]?.toIntOrNull() ?: 0)) }
        routes["BookClubUserInfo"] = { call ->
            mapOf("success" to true, "message" to "", "memNo" to call.json.str("memNo"), "useYn" to "N", "goodsNm" to "", "ordStrDts" to "", "ordEndDts" to "")
        }
        routes["RequestCremaCouponRegist"] = { fail(-100, "This coupon cannot be registered.") }
        routes["BookClubCoupInsert"] = { mapOf("result" to "false", "resultCode" to "-100", "resultMsg" to "This coupon cannot be registered.") }
        routes["DeviceBookClubCoupInsert"] = routes.getValue("BookClubCoupInsert")
        routes["RequestDrmOrder"] = { fail(-104, "No licence is issued for this book.") }
        routes["SetDownloadSuccess"] = { fail(-100, "No licence was issued for this download.") }
        // the library's lending services: the user's loans from the catalogue, and no licence for a loan
        routes["appMylibrary.asp"] = { call ->
            mapOf("resultCode" to "100", "resultMessage" to "", "eBookInfoList" to loans(call.form["userId"], "undrm").map { (loan, goods) ->
                mapOf("lendingIdx" to loan.int("lendingIdx"), "goodsId" to goods.ebookCode.toString(), "thumbnail" to store.imageUrl(goods.goodsNo),
                    "pdName" to goods.title, "authorName" to goods.author, "publisher" to goods.publisher, "epubId" to goods.ebookId,
                    "lendingExpiredDate" to loan.str("returnDate"), "fileType" to loan.str("fileType"), "tts" to "N")
            })
        }
        routes["LoanState.do"] = { call ->
            val list = loans(call.form["userKey"], "opens").map { (loan, goods) ->
                mapOf("LoanKey" to loan.str("lendingIdx"), "LendingIdx" to loan.str("lendingIdx"), "UserKey" to loan.str("userId"),
                    "ContentKey" to goods.ebookId, "ContentCoverUrl" to store.imageUrl(goods.goodsNo), "ContentTitle" to goods.title,
                    "ContentAuthor" to goods.author, "ContentPublisher" to goods.publisher, "ReturnPlanDate" to loan.str("returnDate"),
                    "ContentFileType" to loan.str("fileType"))
            }
            mapOf("ResultCode" to "Y", "ResultMessage" to "", "TotalCount" to list.size, "TotalPage" to 1, "ContentDataList" to list)
        }
        routes["appEbookRead.asp"] = { call ->
            mapOf("resultCode" to -104, "resultMessage" to "No licence is issued for this loan.", "userId" to (call.form["userId"] ?: ""),
                "lendingIdx" to (call.form["lendingIdx"] ?: ""), "epubId" to "", "key" to "")
        }
        routes["FirstLicense.do"] = { mapOf("resultCode" to "N", "resultMessage" to "No licence is issued for this loan.") }
    }

    private fun loans(userId: String?, drm: String) = store.catalogue.loans
        .filter { it.str("userId") == userId && it.str("drm") == drm }
        .mapNotNull { loan -> store.catalogue.byEbookId(loan.str("ebookId"))?.let { loan to it } }

    private fun ok(vararg fields: Pair<String, Any?>) = mapOf("resultCode" to 100, "resultMessage" to "") + fields

    private fun fail(code: Int, message: String) = mapOf("resultCode" to code, "resultMessage" to message)

    /** The device sending the request is registered to the account, up to MAX_DEVICES. */
    private fun deviceAuth(account: Account, info: JsonObject?, code: Int = 100): Map<String, Any?> {
        val id = info?.str("deviceId") ?: ""
        val result = when {
            id in account.devices -> code
            id.isEmpty() -> -104
            account.devices.size >= MAX_DEVICES -> -103
            // the registration date in the device list's own form, e.g. "2026-12-01 PM 03:04:05"
            else -> code.also { account.devices[id] = Device(id, info!!.str("deviceName"), info.str("deviceType"),
                java.text.SimpleDateFormat("yyyy-MM-dd a hh:mm:ss").format(java.util.Date())) }
        }
        return devices(account, result)
    }

    private fun devices(account: Account, code: Int) = mapOf(
        "resultCode" to code, "resultMessage" to if (code > 0) "" else "device not registered",
        "userNo" to account.userNo, "userId" to account.userId, "storeId" to "keph_yes24",
        "deviceList" to account.devices.values.map { mapOf("deviceId" to it.deviceId, "deviceName" to it.deviceName, "deviceType" to it.deviceType, "regDate" to it.regDate) })

    /** Sign-in with any user id and a password, or with the token of an earlier sign-in. */
    private fun login(call: Call): Any {
        val userId = call.json.str("username")
        val account = when {
            userId.isEmpty() -> store.accountByToken(call.token)
                ?: return mapOf("success" to false, "resultCode" to -100, "message" to "The sign-in has expired.")
            call.json.str("password").isEmpty() -> return mapOf("success" to false, "resultCode" to -102, "message" to "Enter the password.")
            else -> store.accountById(userId)
        }
        return mapOf("success" to true, "resultCode" to 100, "message" to "", "auth_Token" to account.token,
            "user_No" to account.userNo, "user_Id" to account.userId, "user_Nm" to account.userId, "user_Lvl_Code" to "", "user_Lvl_Nm" to "",
            "user_Sex" to "", "user_Age" to 0, "user_Age_Group" to 0, "user_Addr_Code" to "", "user_Addr_Nm" to "",
            "kepub_Info" to deviceAuth(account, call.json.obj("deviceInfo")),
            "ord_Info" to mapOf("last_Ord_Dts" to lastOrder(account)),
            "bookClub_Info" to mapOf("goods_Nm" to "", "bookClub_Str_Dts" to "", "bookClub_End_Dts" to "", "use_Yn" to "N"))
    }

    private fun validate(call: Call): Any {
        val account = store.accountByToken(call.token) ?: return mapOf("success" to false, "message" to "The sign-in has expired.", "modifyToken" to false)
        return mapOf("success" to true, "message" to "", "Token" to account.token, "modifyToken" to false, "userId" to account.userId, "userNo" to account.userNo)
    }

    /** The password check of an account carried over from an old install: any password of a known user passes. */
    private fun checkPassword(call: Call): Any {
        val known = store.accountByIdOrNull(call.json.str("userId")) != null && call.json.str("password").isNotEmpty()
        val stamp = Base64.getEncoder().encodeToString(now().filter { it.isDigit() }.toByteArray())
        val answer = if (known) "<check><verify>True</verify><Timestamp>$stamp</Timestamp></check>"
        else "<check><verify>False</verify><error>The password does not match.</error><Timestamp>$stamp</Timestamp></check>"
        // the app reads the answer as one JSON string
        return Reply(200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())
    }

    private fun checkDevice(call: Call): Any {
        val account = store.account(call.json.int("userNo"))
        return devices(account, if (call.json.obj("deviceInfo")?.str("deviceId") in account.devices) 100 else -104)
    }

    private fun renameDevice(call: Call): Any {
        val account = store.account(call.json.int("userNo"))
        val info = call.json.obj("deviceInfo") ?: JsonObject()
        val device = account.devices[info.str("deviceId")] ?: return devices(account, -200)
        device.deviceName = info.str("deviceName")
        return devices(account, 200)
    }

    private fun deleteDevice(call: Call): Any {
        val account = store.account(call.json.int("userNo"))
        val removed = account.devices.remove(call.json.obj("deviceInfo")?.str("deviceId") ?: "")
        return devices(account, if (removed != null) 300 else -300)
    }

    /** A number the user confirms within AUTH_SECONDS; each number answers once. */
    private fun authNumber(call: Call): Any {
        val userNo = call.json.int("userNo").takeIf { it > 0 } ?: return fail(-104, "unknown user")
        val number = generateSequence { Random.nextInt(100000, 1000000) }.first { it !in store.authNumbers }
        store.authNumbers[number] = userNo to System.nanoTime() / 1_000_000
        return ok("authNo" to number, "userNo" to userNo)
    }

    private fun authStatus(call: Call): Any {
        val issued = store.authNumbers.remove(call.json.int("authNo")) ?: return fail(-100, "This number has ended.")
        if (System.nanoTime() / 1_000_000 - issued.second > AUTH_SECONDS * 1000) return fail(-106, "This number has expired.")
        return ok("authNo" to call.json.int("authNo"), "userNo" to issued.first)
    }

    private fun versionUpdate(call: Call): Any {
        store.account(call.json.int("userNo")).appVersion = call.json.obj("trace")?.str("applicationVersion") ?: ""
        return mapOf("resultCode" to 200, "resultMessage" to "")
    }

    private fun installation(call: Call): Any {
        store.installations.add(call.query)
        return Reply(200, "application/xml; charset=utf-8",
            "<ResAppInstallation><ErrorCode>0</ErrorCode><Message>OK</Message></ResAppInstallation>".toByteArray())
    }

    private fun purchaseInfo(call: Call, list: Pair<Account, List<JsonObject>>) = ok(
        "storeId" to call.json.str("storeId"), "userNo" to list.first.userNo, "syncDate" to now(),
        "ebookList" to list.second, "seriesMetaList" to seriesMeta(list.first, list.second),
        "categoryInfo" to store.catalogue.categories.map { mapOf("categoryNo" to it.no, "categoryName" to it.name) })

    /** One entry for each series among the purchases: its name (else its first book's title), and that book's author, publisher and cover. */
    private fun seriesMeta(account: Account, purchases: List<JsonObject>) = purchases.filter { it.int("seriesCode") != 0 }.distinctBy { it.int("seriesCode") }.map {
        val book = store.meta(account, it.str("ebookId"))
        mapOf("seriesCode" to it.int("seriesCode"), "title" to (store.catalogue.series[it.int("seriesCode")] ?: book["title"]),
            "authorName" to book["author"], "publishingName" to book["publisher"], "thumnailUrl" to book["image"], "categoryNo" to it.str("categoryNo"))
    }

    /** Hides a purchase: it leaves the purchase list. */
    private fun hide(call: Call): Any {
        val account = store.account(call.json.int("userNo"))
        val seq = call.json.obj("ebook")?.int("purchaseListSeq") ?: 0
        if (!account.purchases.removeIf { it.int("purchaseListSeq") == seq }) return fail(-100, "No such purchase.")
        return ok("userNo" to account.userNo)
    }

    private fun lastOrder(account: Account) = account.purchases.map { it.str("orderDate") }.maxOrNull() ?: ""

    companion object {
        const val MAX_DEVICES = 5
        const val AUTH_SECONDS = 180
    }
}
