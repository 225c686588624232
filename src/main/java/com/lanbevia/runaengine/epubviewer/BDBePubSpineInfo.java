/*
 * Serializable page data for a spine item; dismiss clears the page table, then nulls it.
 */
package com.lanbevia.runaengine.epubviewer;

import java.io.Serializable;
import java.util.Hashtable;

public class BDBePubSpineInfo implements Serializable {
    public int Total = 0;
    public int CurrentPage = 0;
    public String Mode;
    public Hashtable mPages = new Hashtable();

    public void dismiss() {
        mPages.clear();
        mPages = null;
    }
};
