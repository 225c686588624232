/*
 * Converts the two screen orientations to and from the integer codes 0 (landscape) and 1
 * (portrait), and to the string forms "0" and "1".
 */
package com.lanbevia.runaengine.epubviewer;

public enum BDB_DEVICE_ORIENTATION
{
    LANDSCAPE,
    PORTRAIT;

	public static BDB_DEVICE_ORIENTATION fromInteger(int index) 
	{
    	switch(index) 
    	{
	        case 0:
	            return LANDSCAPE;
	        case 1:
	            return PORTRAIT;
    	}
    	
	    // Any other index, such as -1 or 2, falls back to PORTRAIT.
	    return PORTRAIT;
	}

    public static int toInteger(BDB_DEVICE_ORIENTATION orientation) {
        switch (orientation) {
            case LANDSCAPE:
                return 0;
            case PORTRAIT:
                return 1;
        }
        return 0;
    }

    /**
     * Gives the same digit as toInteger, but as text.
     */
    public static String toString(BDB_DEVICE_ORIENTATION orientation) {
        switch (orientation) {
            case LANDSCAPE:
                return "0";
            case PORTRAIT:
                return "1";
        }
        return "0";
    }
}
