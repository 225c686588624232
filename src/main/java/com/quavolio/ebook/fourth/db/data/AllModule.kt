package com.quavolio.ebook.fourth.db.data

import io.realm.annotations.RealmModule

/**
 * @fileoverview AllModule
 * 모든 엔티티를 포함하는 Realm module 선언용 class
 */
@RealmModule(allClasses = true, library = true)
class AllModule
