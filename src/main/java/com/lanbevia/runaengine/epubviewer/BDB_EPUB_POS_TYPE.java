/*
 * Maps the two position formats, XPATH and CFI, to and from the codes 0 and 1, either as an int or
 * as a one-digit string.
 */
package com.lanbevia.runaengine.epubviewer;

public enum BDB_EPUB_POS_TYPE 
{
	XPATH,
	CFI;

	public static BDB_EPUB_POS_TYPE fromInteger(int index) {
    	switch(index) {
	        case 0:
	            return XPATH;
	        case 1:
	            return CFI;
    	}

	    // Any unknown index falls back to XPATH.
	    return XPATH;
	}

	public static int toInteger(BDB_EPUB_POS_TYPE type) {
		switch(type) {
			case XPATH:
				return 0;
			case CFI:
				return 1;
		}

		return 0;
	}

    public static String toString(BDB_EPUB_POS_TYPE type) {
        switch (type) {
            case XPATH:
                return "0";

            case CFI:
                return "1";
        }

        return "0";
    }

}
