/*
 * Describes one named theme: its background color, font color and whether the font color is
 * forced. The fields are package-visible so BDBePubViewTheme reads them directly, and only getters
 * are public.
 */
package com.lanbevia.runaengine.epubviewer;

public class BDBePubViewThemeItem
{
	String		backColor		= "";
	String		fontColor		= "";
	String 		theme			= "";
	boolean 	forceFontColor	= false;
	
	
	/**
	 * The three-argument form always leaves forceFontColor false.
	 */
	public BDBePubViewThemeItem(String themeName, String bkColor, String loc_fontColor)
	{
		backColor = bkColor;
		fontColor = loc_fontColor;
		theme = themeName;
		forceFontColor = false;
    }
	
    public BDBePubViewThemeItem(String theme, String bkColor, String loc_fontColor, boolean forceFontColor)
    {
        this.backColor = bkColor;
        this.fontColor = loc_fontColor;
        this.theme = theme;
        this.forceFontColor = forceFontColor;
    }

	
	public String getTheme()
	{
		return theme;
	}
	
	public String getBackColor()
	{
		return  backColor;
	}
	
	public String getFontColor()
	{
		return fontColor;
	}
	
}
