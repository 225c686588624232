/*
 * Paragraph alignment setting with three encodings: integer codes 0 to 4 in declaration order, the
 * same codes as decimal strings, and the words LEFT, RIGHT, CENTER, JUSTIFY and NONE. Both
 * decoders fall back to LEFT_ALIGN on an unknown value.
 */
package com.lanbevia.runaengine.epubviewer;

public enum PARAGRAPH_ALIGN_MODE {
	LEFT_ALIGN,
	RIGHT_ALIGN,
	CENTER_ALIGN,
	JUSTIFY_ALIGN,
	NONE_ALIGN;
	
	/**
	 * Example: 3 gives JUSTIFY_ALIGN, while -1 or 5 give LEFT_ALIGN.
	 */
	static public PARAGRAPH_ALIGN_MODE fromInteger(int n)
	{
		switch(n)
		{
		case 0:
			return LEFT_ALIGN;
		case 1:
			return RIGHT_ALIGN;
		case 2:
			return CENTER_ALIGN;
		case 3:
			return JUSTIFY_ALIGN;
		case 4:
			return NONE_ALIGN;
		default:
			return LEFT_ALIGN;
		}
	}
	
	/**
	 * Matching ignores case, so "center" and "Center" both give CENTER_ALIGN; a null string throws
	 * NullPointerException.
	 */
	static public PARAGRAPH_ALIGN_MODE fromString(String s)
	{
		if(s.equalsIgnoreCase("LEFT"))
			return LEFT_ALIGN;
		else if(s.equalsIgnoreCase("RIGHT"))
			return RIGHT_ALIGN;
		else if(s.equalsIgnoreCase("CENTER"))
			return CENTER_ALIGN;
		else if(s.equalsIgnoreCase("JUSTIFY"))
			return JUSTIFY_ALIGN;
		else if(s.equalsIgnoreCase("NONE"))
			return NONE_ALIGN;
		else
			return LEFT_ALIGN;
	}
	
	static public int toInteger(PARAGRAPH_ALIGN_MODE t)
	{
		switch(t)
		{
		case LEFT_ALIGN:
			return 0;
		case RIGHT_ALIGN:
			return 1;
		case CENTER_ALIGN:
			return 2;
		case JUSTIFY_ALIGN:
			return 3;
		case NONE_ALIGN:
			return 4;
		}
		return 0;
	}
	
	/**
	 * Produces the words fromString accepts, so the two round-trip; toIntString gives toInteger's
	 * codes as text.
	 */
	static public String toString(PARAGRAPH_ALIGN_MODE t)
	{
		switch(t)
		{
		case LEFT_ALIGN:
			return "LEFT";
		case RIGHT_ALIGN:
			return "RIGHT";
		case CENTER_ALIGN:
			return "CENTER";
		case JUSTIFY_ALIGN:
			return "JUSTIFY";
		case NONE_ALIGN:
			return "NONE";
		}
		return "LEFT";
	}
	
	static public String toIntString(PARAGRAPH_ALIGN_MODE t)
	{
		switch(t)
		{
		case LEFT_ALIGN:
			return "0";
		case RIGHT_ALIGN:
			return "1";
		case CENTER_ALIGN:
			return "2";
		case JUSTIFY_ALIGN:
			return "3";
		case NONE_ALIGN:
			return "4";
		}
		return "0";
	}
}
