/*
 * Turns a list of EPUB table-of-contents items from the rendering engine into flat TocObject
 * entries and finds which entry covers a given page. setTocArray must run first to fill
 * tocObjects. getTocTitle and getTocIndex then scan that list in order and pair each entry with
 * the one before it, so they give correct answers only when entries are sorted by ascending
 * pageno.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.toc

import com.lanbevia.runaengine.epub.BDBePubNcxItem
import com.lanbevia.runaengine.epub.BDBePubTocItem

class EpubTocModel {

    /**
     * One flattened entry. prevDepth and nextDepth hold the depths of its neighbours and stay 0 at
     * the list's ends.
     */
    class TocObject {
        var nextDepth = 0

        var prevDepth = 0
        var depth = 0
        var text = ""
        var filename: String? = ""
        var startPage: String? = ""
        var pageno = 0
    }

    var tocObjects: MutableList<TocObject> = ArrayList()

    fun getTocArray(): List<TocObject> {
        return tocObjects
    }

    /**
     * Clears the list first and swallows any exception, so a failed cast keeps only the entries
     * added before it. Items of any other type still add a default entry.
     */
    fun setTocArray(tocList: Any?) {
        tocObjects.clear()
        if (tocList != null) {
            try {
                val dataTocList = tocList as List<*>?
                if (dataTocList!!.isNotEmpty()) {
                    var i = 0
                    val iter: Iterator<*> = dataTocList!!.iterator()
                    var curToc: Any? = null
                    while (iter.hasNext()) {
                        curToc = iter.next()
                        val tocObj = TocObject()
                        if (curToc is BDBePubNcxItem) {
                            tocObj.depth = curToc.depth
                            tocObj.text = curToc.Text
                            // A Content of "ch1.xhtml#sec2" gives filename "ch1.xhtml" and
                            // startPage "sec2". With no "#", startPage keeps its empty default.
                            val arr =
                                curToc.Content.split("#".toRegex()).toTypedArray()
                            tocObj.pageno = curToc.pageNo
                            tocObj.filename = arr[0]
                            if (arr.size > 1) {
                                tocObj.startPage = arr[1]
                            }
                        } else if (curToc is BDBePubTocItem) {
                            tocObj.depth = curToc.depth
                            tocObj.text = curToc.Text
                            tocObj.filename = null
                            tocObj.startPage = null
                            tocObj.pageno = curToc.pageNo
                        }
                        tocObjects.add(tocObj)
                        if (i > 0) {
                            tocObj.prevDepth =
                                tocObjects[i - 1].depth
                            tocObjects[i - 1].nextDepth = tocObj.depth
                        }
                        i++
                    }
                }
            } catch (err: Exception) {
            }
        }
    }

    /**
     * Returns the text of the last entry whose pageno is at or below startPage. For pagenos 1, 5
     * and 9, page 6 gives the second entry and page 10 gives the last. A non-negative page before
     * the first entry matches the blank seed and returns "".
     */
    fun getTocTitle(startPage: Int): String? {
        var tocobj = TocObject()
        for (oto in tocObjects) {
            if (tocobj.pageno <= startPage && startPage < oto.pageno) return tocobj.text
            tocobj = oto
        }
        return if (tocObjects.size > 0 && tocObjects[tocObjects.size - 1].pageno <= startPage) tocObjects[tocObjects.size - 1].text else null
    }

    /**
     * Uses the same scan as getTocTitle but returns an index. For pagenos 1, 5 and 9, page 6
     * returns 1, a page before the first entry returns -1, and an empty list returns 0.
     */
    fun getTocIndex(startPage: Int): Int {
        var tocobj = TocObject()
        var i = -1
        for (oto in tocObjects) {
            if (tocobj.pageno <= startPage && startPage < oto.pageno) return i
            ++i
            tocobj = oto
        }
        return if (tocObjects.size > 0 && tocObjects[tocObjects.size - 1].pageno <= startPage) i else 0
    }
}
