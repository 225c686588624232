/*
 * Keeps resource entries in insertion order and in a map keyed by id, and get(i) returns null
 * outside 0 to size - 1. clear() sets both containers to null, so the collection is not used
 * afterward.
 */
package com.lanbevia.runaengine.epub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ResourceCollection
{
	// 설명: List는 순차를, Map은 Id 표시를 위해 사용.
	private List items;
	private HashMap itemsById;
	
	public ResourceCollection()
	{
		items = new ArrayList();
		itemsById = new HashMap();
	}
	
	public void clear()
	{
		items.clear();
		items = null;
		itemsById.clear();
		itemsById = null;
	}
	
	public int size()
	{ 
		return items.size(); 
	}
	
	public void add(ResourceEntry item)
	{ 
		items.add(item);
		itemsById.put(item.id, item);
	}
	
	
	public ResourceEntry get(int i)
	{
		if( i >= 0 && i < items.size() )
		{
			return (ResourceEntry)items.get(i);
		}
		return null;
	}
	

}
