/*
 * Holds one NCX navPoint: id, class, playOrder, label text, depth and decoded content href, spine
 * index (-1 until matched), page numbers and a calculated flag.
 */
package com.lanbevia.runaengine.epub;

public class BDBePubNcxItem{
	public String Class = "";
	public String Id = "";
	public int PlayOrder = 0;
	public String Text = "";
	public int depth = 0;
	public String Content = "";
	
	public int pageNo = 0;
	public int _pageNo = 0;
	public int _spineIdx = -1;
	private boolean calculated = false;
	
	public BDBePubNcxItem(){
	}
	
	public void setCalculated(boolean val){
		calculated = val;
	}
	
	public boolean isCalculated(){
		return calculated;
	}
	
	public void clear(){
		
	}
}
