package udk.android.reader.pdf;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the PDF SDK's bookmark service (not in the tree): the bookmarked pages of the open document. */
public class BookmarkService {
	private final List<Bookmark> bookmarks = new ArrayList<Bookmark>();

	/** Adds a bookmark, replacing one on the same page. */
	public synchronized void addBookmarks(Context context, Bookmark bookmark) {
		removeBookmark(bookmark.getPage());
		bookmarks.add(bookmark);
	}

	public synchronized boolean removeBookmark(int page) {
		for (int i = 0; i < bookmarks.size(); i++) {
			if (bookmarks.get(i).getPage() == page) {
				bookmarks.remove(i);
				return true;
			}
		}
		return false;
	}

	public synchronized boolean isBookmarked(int page) {
		for (Bookmark bookmark : bookmarks) {
			if (bookmark.getPage() == page) return true;
		}
		return false;
	}

	public synchronized void clear() {
		bookmarks.clear();
	}
}
