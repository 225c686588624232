/*
 * Page-turn animation setting with integer and string codes: NONE is 0 and CURL is 2.
 */
package com.lanbevia.runaengine.epubviewer;

public enum PAGE_ANIMATION_EFFECT {
	NONE,
	CURL;
	
	/**
	 * Code 2 gives CURL; 0, 1 and any other value give NONE, so unknown codes fall back to no
	 * animation.
	 */
	static public PAGE_ANIMATION_EFFECT fromInteger(int n)
	{
		switch(n)
		{
		case 0:
			return NONE;
		case 2:
			return CURL;
		default:
			return NONE;
		}
	}
	
	static public int toInteger(PAGE_ANIMATION_EFFECT t)
	{
		switch(t)
		{
		case NONE:
			return 0;
		case CURL:
			return 2;
		}
		return 0;
	}
	
	static public String toString(PAGE_ANIMATION_EFFECT t)
	{
		switch(t)
		{
		case NONE:
			return "0";
		case CURL:
			return "2";
		}
		return "0";
	}

}
