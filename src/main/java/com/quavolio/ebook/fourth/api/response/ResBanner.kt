/*
 * Pairs an image path with a link URL, both empty by default.
 */
package com.quavolio.ebook.fourth.api.response

class ResBanner {
    var ImagePath: String = ""
    var LinkUrl: String = ""
}
