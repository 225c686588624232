/*
 * Lists the annotation kinds and converts them to and from the codes 1, 2 and 3, as ints or
 * strings, with NONE mapped to 0.
 */
package com.lanbevia.runaengine.epubviewer;

public enum BDBEPUB_ANNOTATION_TYPE {
	
	NONE,
	BOOKMARK,
	HIGHLIGHT,
	MEMO;
	
	public static BDBEPUB_ANNOTATION_TYPE fromInteger(int type){
		// Any int outside 1 to 3, including 0 and negatives, gives NONE.
		switch(type) {
			case 1:
				return BOOKMARK;
			case 2:
				return HIGHLIGHT;
			case 3:
				return MEMO;
			default:
				return NONE;
		}
	}
	
	public static String toString(BDBEPUB_ANNOTATION_TYPE type){
		switch(type) {
			case BOOKMARK:
				return "1";
			case HIGHLIGHT:
				return "2";
			case MEMO:
				return "3";
			default:
				return "0";
		}
	}
	
	/**
	 * type must be non-null, and any other string, such as "4", gives NONE.
	 */
	public static BDBEPUB_ANNOTATION_TYPE fromString(String type){
		if(type.equals("1")){
			return BOOKMARK;
		}
		else if(type.equals("2")){
			return HIGHLIGHT;
		}
		else if(type.equals("3")){
			return MEMO;
		}
		return NONE;
	}
	
	public static int toInteger(BDBEPUB_ANNOTATION_TYPE type){
		
		switch (type) {
		case BOOKMARK:
			return 1;
		case HIGHLIGHT:
			return 2;
		case MEMO:
			return 3;
		default:
			return 0;
		}
	}
}
