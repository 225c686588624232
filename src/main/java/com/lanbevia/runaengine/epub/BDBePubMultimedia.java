/*
 * Registers a book's media items in a list plus a map keyed by spine and index, and tracks the
 * item now playing. changeItem updates the playback state of a registered item or adds a new one;
 * Sort orders the list with MultimediaOrderComparator.
 */
package com.lanbevia.runaengine.epub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BDBePubMultimedia {
	private List items = new ArrayList();
	private HashMap itemsByKey = new HashMap();
	private BDBePubMultimediaItem onPlayingItem;
	
	public BDBePubMultimedia() {
		items.clear();
		itemsByKey.clear();
	}

	/**
	 * Nulls both collections, so any later call except the playing-item accessors throws.
	 */
	public void clear() {
		items.clear();
		items = null;
		itemsByKey.clear();
		itemsByKey = null;
		onPlayingItem = null;
	}
	
	/**
	 * Key example: spine 3 and index 2 give "3-2"; a second item with the same key stays in the
	 * list, but the map then points only to the newer item.
	 */
	public void setItem(BDBePubMultimediaItem item) {
		items.add(item);
		itemsByKey.put(item.Spine + "-" + item.Index, item);
	}
	
	public BDBePubMultimediaItem getItem(String key){
		return (BDBePubMultimediaItem) (itemsByKey.get(key));
	}
	public BDBePubMultimediaItem getItem(int col0, int col1){
		return getItem(col0 + "-" + col1);
	}

	/**
	 * Copies only the playback fields onto each list entry with the same spine and index; Type,
	 * Filename and Path keep their registered values.
	 */
	public void changeItem(BDBePubMultimediaItem item) {
		if (getItem(item.Spine + "-"+ item.Index) != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				BDBePubMultimediaItem mi = (BDBePubMultimediaItem) items
						.get(i);
				if (mi.Spine == item.Spine
						&& mi.Index == item.Index) {
					mi.Position = item.Position;
					mi.CurrentTime = item.CurrentTime;
					mi.DurationTime = item.DurationTime;
					mi.IsPlay = item.IsPlay;
					mi.IsPlaybackLoop = item.IsPlaybackLoop;
					mi.IsPlayNowView = item.IsPlayNowView;
				}
			}
		} else {
			setItem(item);
		}

	}

	public List getList() {
		return items;
	}

	public void Sort() {
		Collections.sort(items, new MultimediaOrderComparator(this));
	}
	
	public void setOnPlayingItem(BDBePubMultimediaItem onPlayingItem){
		this.onPlayingItem = onPlayingItem;
	}
	
	public BDBePubMultimediaItem getOnPlayingItem(){
		return this.onPlayingItem;
	}
}
