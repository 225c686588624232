/*
 * Keeps the apub clips in insertion order and also indexes them by file name.
 */
package com.lanbevia.runaengine.epub;

import com.lanbevia.runaengine.epubviewer.BDBApubItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BDBApub {
	private List items;
	private HashMap itemsByFile;
	
	public BDBApub() {
		items = new ArrayList();
		itemsByFile = new HashMap();
		
		
		items.clear();
		itemsByFile.clear();
		
	}

	public void clear() {
		items.clear();
		itemsByFile.clear();
	}
	
	public void SetItem(BDBApubItem item) {
		// Each item's index is set to its list position, so getIndexItem(i).getIndex() equals i. A
		// repeated file name keeps both list entries, but the map points to the later one.
		item.setIndex( items.size() );
		items.add(item);
		
		itemsByFile.put(item.getStrFile(), item);
	}

	public int GetCount() {
		return items.size();
	}
	
	public BDBApubItem GetItem(String strPath) {
		return (BDBApubItem) itemsByFile.get(strPath);
	}

	
	public BDBApubItem getIndexItem(int iIndex){
		// Indexes outside 0..size-1 give null.
		if (iIndex >= 0 && iIndex < items.size()) 
			return (BDBApubItem) items.get(iIndex);
		return null;
	}
	
	public List getItems() {
		return items;
	}
	
	
	/**
	 * 아이템 사이즈.
	 */
	public int Size()
	{
		return items.size();
	}
}
