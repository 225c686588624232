package com.quavolio.ebook.fourth.ui.life.api

/**
 * Both maps default to empty, so lookups on an unfilled instance return null.
 */
class AwordList {
    var totalCount: Int? = 0
    var starTotalCount: Map<Int, Int> = mutableMapOf()
    var awordList: List<Aword> = mutableListOf()
    var awordStarList: Map<Int, List<Aword>> = mutableMapOf()
}
