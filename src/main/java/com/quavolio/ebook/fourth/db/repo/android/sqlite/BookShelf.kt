/*
 * Mutable holder for one shelf record, every field a String defaulting empty.
 */
package com.quavolio.ebook.fourth.db.repo.android.sqlite

class BookShelf {
    var bookshelfId: String = ""
    var name: String = ""
    var sequence: String = ""
    var type: String = ""
}
