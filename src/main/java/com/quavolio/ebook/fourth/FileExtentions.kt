/*
 * File types the app names, each paired with its lowercase extension without a dot.
 */
package com.quavolio.ebook.fourth

enum class FileExtentions(val ext: String) {
    EPUB("epub"), PDF("pdf"), ZIP("zip"), CPUB("cpub"), TEXT("txt"), APUB("apub") , TTF("ttf"), OTF("otf")
}
