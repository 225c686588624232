/*
 * Plain mutable reading position, defaulting to spine index -1, an empty position string and CFI
 * type.
 */
package com.lanbevia.runaengine.epubviewer;

public class BDBePubPosition 
{
    public int SpineIdx = -1;
    public String LastReadPosition = "";
    public int Offset = 0;
    public String lastReadPosiStringXPath = null;
    public BDB_EPUB_POS_TYPE Type = BDB_EPUB_POS_TYPE.CFI;
}
