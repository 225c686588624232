package com.lanbevia.runaengine.epub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The package spine in reading order, with lookups by manifest id (mItemsByKey) and by manifest
 * href (mItemIdByHref, filled by BDBePubController.FileOrdering).
 */
public class BDBePubSpine {
	public List<BDBePubSpineItem> mItems = new ArrayList<>();
	public Map<String, BDBePubSpineItem> mItemsByKey = new HashMap<>();
	public Map<String, String> mItemIdByHref = new HashMap<>();
	/** The spine's toc attribute (manifest id of the NCX), "" when absent. */
	String toc = "";
	/** page-progression-direction of the spine, "" when absent. */
	String pageProgressionDirection = "";

	void AddItem(BDBePubSpineItem item) {
		item.index = mItems.size();
		mItems.add(item);
		mItemsByKey.put(item.idHref, item);
	}

	/** Null when the index is out of range. */
	public BDBePubSpineItem GetItem(int index) {
		if (index < 0 || index >= mItems.size()) {
			return null;
		}
		return mItems.get(index);
	}

	public BDBePubSpineItem GetItem(String idHref) {
		return mItemsByKey.get(idHref);
	}

	public int GetItemCount() {
		return mItems.size();
	}

	public String GetToc() {
		return toc;
	}

	/** True when the book reads right to left. */
	public boolean isRightToLeft() {
		return "rtl".equalsIgnoreCase(pageProgressionDirection);
	}

	public void clear() {
		mItems.clear();
		mItemsByKey.clear();
		mItemIdByHref.clear();
	}
}
