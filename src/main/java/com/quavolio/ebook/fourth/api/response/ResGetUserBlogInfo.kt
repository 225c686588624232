/*
 * Holds a flag string and a nullable list of categories, each a name and code string pair.
 */
package com.quavolio.ebook.fourth.api.response

import java.util.List

class ResGetUserBlogInfo : ResYes24BaseObject() {
    var blogUrlYn = ""
    var blogCateList: List<BlogCategory>? = null

    class BlogCategory {
        var blogCateNm = ""
        var blogCateCd = ""
    }
}
