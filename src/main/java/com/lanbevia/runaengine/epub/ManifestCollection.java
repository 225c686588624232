/*
 * Keeps manifest items both in insertion order and in a map keyed by id, for lookup by position or
 * by id. Adding a duplicate id appends it to the list again but replaces its map entry, so size
 * counts both. clear() sets both containers to null, so the collection is not used after that.
 */
package com.lanbevia.runaengine.epub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ManifestCollection
{
	// 설명: List는 순차를, Map은 Id 표시를 위해 사용.
	private List items;
	private HashMap itemsById;
	private HashMap itemsByProperty;
	
	public ManifestCollection()
	{
		items = new ArrayList();
		itemsById = new HashMap();
		itemsByProperty = new HashMap();
		items.clear();
		itemsById.clear();
	}
	
	public void clear()
	{
		items.clear();
		items = null;
		itemsById.clear();
		itemsById = null;
	}
	
	public void add(ManifestItem item)
	{ 
		items.add(item);
		itemsById.put(item.id, item);
	}
	
	public int size()
	{ 
		return items.size(); 
	}
	
	public ManifestItem getById(String item)
	{
		
		return (ManifestItem)itemsById.get(item);
	}
	
	/**
	 * Rebuilds the result map on every call and fills it only when property is "properties",
	 * keeping items whose properties equal item. The keys are the properties values, so several
	 * matches collapse into one entry.
	 */
	public HashMap getByProperty(String property, String item)
	{
		itemsByProperty = new HashMap();
		Set set = itemsById.keySet();
		Iterator keys = set.iterator();
        while(keys.hasNext())
        {
        	String key = (String)keys.next();
        	ManifestItem i = (ManifestItem)itemsById.get(key);
        	if( "properties".equals(property) )
        	{
        		if( i.properties != null && i.properties.equals(item) )
        			itemsByProperty.put(i.properties, i);
        	}
        	
        }
		return itemsByProperty;
	}
	
	
	/**
	 * Any index outside 0 to size - 1, negative included, returns null instead of throwing.
	 */
	public ManifestItem getAt(int i)
	{
		if( i >= 0 && i < items.size() )
		{
			return (ManifestItem)items.get(i);
		}
		return null;
	}
}
