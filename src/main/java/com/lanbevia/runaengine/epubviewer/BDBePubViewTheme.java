/*
 * Keeps an ordered list of theme items and answers lookups by theme name with a linear scan in
 * which the first item whose name matches wins.
 */
package com.lanbevia.runaengine.epubviewer;

import java.util.ArrayList;

public class BDBePubViewTheme
{
	/**
	 * Raw list that holds only BDBePubViewThemeItem objects; each read casts back to that type.
	 */
	private ArrayList items		= null;
	
	
	public  BDBePubViewTheme()
	{
		items		= new ArrayList();
	}
	
	public void Add(BDBePubViewThemeItem item)
	{
		items.add(item);
	}
	
	/**
	 * Removes only the first item with the given name and reports whether one was found;
	 * duplicates added through Add remain.
	 */
	public boolean Remove(String themeName)
	{
		boolean bRet=false;
		
		int i, count;
		count = items.size();
		for (i = 0; i < count; i ++)
		{
			BDBePubViewThemeItem item = (BDBePubViewThemeItem)items.get(i);
			if(item.theme.equals(themeName))
			{
				items.remove(i);
				bRet=true;
				break;
			}
		}
		
		return bRet;
	}
	
	public void RemoveAll()
	{
		items.clear();
	}
	
	public BDBePubViewThemeItem getThemeItem(int index)
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
		return (BDBePubViewThemeItem) items.get(index);
	}
	
	public String getBackgroundColor(String theme)
	{
		int i, count;
		count = items.size();
		for (i = 0; i < count; i ++)
		{
			BDBePubViewThemeItem item = (BDBePubViewThemeItem)items.get(i);
			if(item.theme.equals(theme))
			{
				return item.backColor;
			}
		}
		
		// An unknown name gives null here and in getForegroundColor, and false in
		// getForceFontColor.
		return null;
	}
	
	public String getForegroundColor(String theme)
	{
		int i, count;
		count = items.size();
		for (i = 0; i < count; i ++)
		{
			BDBePubViewThemeItem item = (BDBePubViewThemeItem)items.get(i);
			if(item.theme.equals(theme))
			{
				return item.fontColor;
			}
		}
		
		return null;
	}
	
	public boolean getForceFontColor(String theme)
	{
		int i, count;
		count = items.size();
		for (i = 0; i < count; i ++)
		{
			BDBePubViewThemeItem item = (BDBePubViewThemeItem)items.get(i);
			if(item.theme.equals(theme))
			{
				return item.forceFontColor;
			}
		}
		
		return false;
	}
}
