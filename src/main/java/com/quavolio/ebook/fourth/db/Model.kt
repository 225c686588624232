package com.quavolio.ebook.fourth.db

import com.quavolio.ebook.fourth.db.model.AnnotationModel
import com.quavolio.ebook.fourth.db.model.BlogArtModel
import com.quavolio.ebook.fourth.db.model.CategoryModel
import com.quavolio.ebook.fourth.db.model.DeviceModel
import com.quavolio.ebook.fourth.db.model.FontModel
import com.quavolio.ebook.fourth.db.model.PurchaseModel
import com.quavolio.ebook.fourth.db.model.SearchHistoryModel
import com.quavolio.ebook.fourth.db.model.ShelfModel
import com.quavolio.ebook.fourth.db.model.SyncInfoModel
import com.quavolio.ebook.fourth.db.model.UserModel
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo

import io.reactivex.Observable

/**
 * @fileoverview Model
 * 엔티티의 CRUD를 위임
 */
object Model {
    //로그인 정보
    val login = UserModel()
    //디바이스 정보
    val deivce = DeviceModel()
    //구매정보
    @get:JvmName("purchase") val purchase = PurchaseModel()
    fun getPurchase() = purchase
    //동기화 정보
    val sycnInfo = SyncInfoModel()
    //공지사항 & FAQ
    val blogArt = BlogArtModel()
    //서재
    val shelf = ShelfModel()
    //주석(북마크, 하이라이트, 메모)
    @get:JvmName("annotation") val annotation = AnnotationModel()
    fun getAnnotation() = annotation
    //카테고리
    val category = CategoryModel()
    //검색 기록
    val searchHistory = SearchHistoryModel()
    //폰트
    val font = FontModel()


    /**
     * 도메인 엔티티 정보 변경을 감지하기 위한 observable
     * */
    fun changeObservable(): Observable<ModelChange> {
        // Emits a ModelChange naming the entity that changed; subscribers should dispose when
        // done, e.g. via disposeBy.
        return RealmRepo.changeObservable()
    }


    /**
     * thread local instance에 대한 refresh 호출
     * db에 commit 후 호출시 다른 thread의 realm instance가 최신 상태를 반영할 수 있도록 해줌
     * */
    fun refreshRealm() {
        // When realm() returns null nothing is refreshed. Only the instance returned here is
        // refreshed, so call it on the thread that must see the commit.
        RealmRepo.realm()?.refresh()
    }
}
