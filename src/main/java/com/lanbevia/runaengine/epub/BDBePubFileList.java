/*
 * Holds an ordered list of path strings, alongside constants naming standard EPUB container
 * entries and an Images folder. Items are appended, read by index with null for any out-of-range
 * index, and searched by substring.
 */
package com.lanbevia.runaengine.epub;

import java.util.ArrayList;
import java.util.List;

public class BDBePubFileList {
	
	public static final String FILE_MIMETYPE	= "mimetype";
	public static final String META_INF			= "META-INF";

	public static final String XML_CONTAINER	= "container.xml";
	public static final String XML_MANIFEST		= "manifest.xml";
	public static final String XML_METADATA		= "metadata.xml";
	public static final String XML_SIGNATURES	= "signatures.xml";
	public static final String XML_ENCRYPTION	= "encryption.xml";
	public static final String XML_RIGHTS		= "rights.xml";
	
	public static final String IMAGES			= "Images";
	
	/**
	 * A raw list that holds only Strings; the readers cast each element back.
	 */
	private List items; 
	
	public BDBePubFileList() {
		super();
		this.items = new ArrayList();
		this.items.clear();
	}

	public void clear() {
		this.items.clear();
		// After clear, items is empty and the list stays usable.
		this.items = new ArrayList();
	}

	public String GetItem( int index) {
		if(index < 0 || index >= this.items.size())
			return null;
		
		return (String)this.items.get(index);
	};
	
	public void AddItem(String item) {
		
		this.items.add(item);
	};
	
	public int GetLength() {
		return this.items.size();
	};
	

	/**
	 * Returns the first index whose item contains the argument: "ch1" matches both
	 * "Text/ch1.xhtml" and "Text/ch10.xhtml". It returns -1 when nothing matches.
	 */
	public int GetContains(String item) {
		int size = this.items.size();
		for (int i = 0; i < size; i++) {
			if (((String) this.items.get(i)).indexOf(item) >= 0) {
				return i;
			}
		}

		return -1;
	}

}
