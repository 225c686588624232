/*
 * Serializable table-of-contents data; dismiss clears mItems, then sets it to null.
 */
package com.lanbevia.runaengine.epubviewer;

import java.io.Serializable;
import java.util.Hashtable;

public class BDBePubTocInfo implements Serializable {
    public String Mode;
    public Hashtable mItems = new Hashtable();

    public void dismiss() {
        mItems.clear();
        mItems = null;
    }
};
