/*
 * Holds one taste category, with its selection flag stored as text rather than a Boolean.
 */
package com.quavolio.ebook.fourth.ui.life.api

class TasteCategory {
    var dispSeq:Int=0
    var dispNo:String=""
    var dispNm:String=""
    var selectYn:String=""
}
