/*
 * Holds a list of one-line reviews with a total count, plus Int-keyed counts and Int-keyed review
 * lists.
 */
package com.quavolio.ebook.fourth.ui.life.api

class AwordList {
    var totalCount: Int? = 0
    var starTotalCount: MutableMap<Int, Int> = mutableMapOf()
    var awordList: MutableList<Aword> = mutableListOf()
    var awordStarList: MutableMap<Int, MutableList<Aword>> = mutableMapOf()
}
