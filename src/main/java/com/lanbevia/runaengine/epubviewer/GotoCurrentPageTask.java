/*
 * Runnable that asks the epub view to show the stored page index, doing nothing while a keyword
 * search runs or when no view is attached.
 */
package com.lanbevia.runaengine.epubviewer;

final class GotoCurrentPageTask implements Runnable {
	private BDBePubScriptHelper helper;
	private int pageIndex;
	GotoCurrentPageTask(BDBePubScriptHelper helper, int pageIndex) {
		this.helper = helper;
		this.pageIndex = pageIndex;
	}
	public final void run() {
		if(helper.epubView != null && !helper.isSearching){
			helper.epubView.GotoCurrentPage( pageIndex );
		}
	}
}
