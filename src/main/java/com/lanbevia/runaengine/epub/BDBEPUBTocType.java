/*
 * Names the table-of-contents kinds, each of which toString prints as its lowercase text.
 */
package com.lanbevia.runaengine.epub;

/**
 * Toc 타입.
 */
public enum BDBEPUBTocType
{
    NONE("none"),
    NCX("ncx"),
    NAV("nav"),
    TOC("toc"),
    ALL("all");
    
    
    private String value;
    
    BDBEPUBTocType(String value) {
        this.value = value;
    }
    
    
    @Override
    public final String toString() {
        return value;
    }
}
