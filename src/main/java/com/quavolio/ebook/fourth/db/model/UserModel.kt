/*
 * Keeps one signed-in User in the default Realm. loginUser deletes every stored User and inserts
 * the given one. logout deletes them and resets two sync-date preferences. The update methods edit
 * the first stored User inside a transaction. loginedUser returns a detached copy of that User,
 * while all returns live results. loginUser, logout and updateBookclubInfo catch failures and
 * return false, but updateAuthToken lets them reach the caller.
 */
package com.quavolio.ebook.fourth.db.model

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.api.response.ResEbookBookClubUserInfo
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.persistence.PreferenceManager
import com.quavolio.ebook.fourth.util.DeviceUtil
import io.realm.Realm

/**
 * 회원정보
 */
class UserModel {

    /**
     * Results stay managed by the RealmRepo instance, so they can only be read on its thread while
     * it is open; null if that Realm is null.
     */
    fun all(): List<User>? =
            RealmRepo.realm()?.where(User::class.java)?.findAll()

    fun loginUser(user: User): Boolean =
            try {
                // use closes this Realm instance after the block, whether it returns or throws.
                Realm.getDefaultInstance().use {
                    it.executeTransaction {
                        val users = it.where(User::class.java)
                        // Clearing all rows first keeps at most one User, which the findFirst
                        // calls below rely on.
                        users.findAll()?.deleteAllFromRealm()
                        it.insert(user)
                    }
                }
                true
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().log("model loginUser user = ${user.userNo} deviceId = ${DeviceUtil.deviceId}" +
                        "exception = ${e.message}")
                // The recorded exception carries no cause, so the details of e reach Crashlytics
                // only through the log line above.
                FirebaseCrashlytics.getInstance().recordException(java.lang.IllegalStateException())
                false
            }

    fun logout(): Boolean =
            try {
                Realm.getDefaultInstance().use {
                    it.executeTransaction {
                        it.where(User::class.java).findAll()?.deleteAllFromRealm()
                    }
                    // Both preferences are written after the transaction has committed but before
                    // the Realm is closed.
                    PreferenceManager.setString("KEY_PURCHASE_LAST_SYNC_DATE", "")
                    PreferenceManager.setString("KEY_BOOK_CLUB_LAST_SYNC_DATE", "")
                }
                true
            } catch (ex: Exception) {
                // Any exception, including one from the preference writes, yields false with
                // nothing logged.
                false
            }

    fun loginedUser(): User? =
            Realm.getDefaultInstance().use {
                // copyFromRealm detaches the user so it stays readable after use closes the Realm;
                // null when no user is stored.
                it.where(User::class.java).findFirst()?.let { user: User ->
                    it.copyFromRealm(user)
                }
            }

    //북클럽 유저정보 갱신
    fun updateBookclubInfo(res: ResEbookBookClubUserInfo): Boolean =
            try {
                Realm.getDefaultInstance().use {
                    it.executeTransaction {
                        // With no stored User nothing changes and the method still returns true.
                        it.where(User::class.java).findFirst()?.apply {
                            this.use_Yn = res.useYn
                            this.goods_Nm = res.goodsNm
                            this.bookClub_End_Dts = res.ordEndDts
                            this.bookClub_Str_Dts = res.ordStrDts
                        }
                    }
                }
                true
            } catch (e: Exception) {
                false
            }

    //Auth Token 수정
    fun updateAuthToken(token: String) {
        // With no stored User this is a no-op.
        Realm.getDefaultInstance().use {
            it.executeTransaction {
                it.where(User::class.java).findFirst()?.apply {
                    this.auth_Token = token
                }
            }
        }
    }
}
