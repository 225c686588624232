/*
 * Maps the single-page and double-page layouts to and from the codes 0 and 1.
 */
package com.lanbevia.runaengine.epubviewer;

public enum BDB_EPUB_PAGE_MODE 
{
    SINGLE_PAGE,
    DOUBLE_PAGE;

	public static BDB_EPUB_PAGE_MODE fromInteger(int index) 
	{
    	switch(index) 
    	{
	        case 0:
	            return SINGLE_PAGE;
	        case 1:
	            return DOUBLE_PAGE;
    	}
    	
	    // Any index other than 0 or 1, such as 2, yields SINGLE_PAGE.
	    return SINGLE_PAGE;
	}
	
    public static int toInteger(BDB_EPUB_PAGE_MODE mode) 
    {
    	switch(mode) 
    	{
	        case SINGLE_PAGE:
	            return 0;
	        case DOUBLE_PAGE:
	            return 1;
    	}
    	
	    return 0;
    }
}
