/*
 * Plain record of one search hit; the no-argument constructor fills empty strings and page 0
 * instead of nulls.
 */
package com.lanbevia.runaengine.epubviewer;

public class BDBePubSearchItem 
{
	public String StartNo;
	public String EndNo;
	public String SpineId;
	public int PageNo;
	public String Text;

	public BDBePubSearchItem(String startNo, String endNo, String spineId,	int pageNo, String text) 
	{
		StartNo = startNo;
		EndNo = endNo;
		SpineId = spineId;
		PageNo = pageNo;
		Text = text;
	}
	
	public BDBePubSearchItem()
	{
		StartNo = "";
		EndNo = "";
		SpineId = "";
		PageNo = 0;
		Text = "";
	}
}
