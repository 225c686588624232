/*
 * XFDF annotation kinds, named in lowercase as the standard's annotation elements are.
 */
package com.quavolio.ebook.fourth.paintex.data

enum class XfdfAnnotationType {
    text,
    caret,
    freetext,
    fileattachment,
    highlight,
    ink,
    line,
    link,
    circle,
    square,
    polygon,
    polyline,
    sound,
    squiggly,
    stamp,
    strikeout,
    underline,
}
