/*
 * Runnable that marks the highlight item found by key in the web view helper's highlightItems as
 * present on the given page.
 */
package com.lanbevia.runaengine.epubviewer;

final class MarkAnnotationTask implements Runnable {
	private BDBePubScriptHelper helper;
	private String key;
	private int pageNumber;
	
	MarkAnnotationTask(BDBePubScriptHelper helper, String key, int pageNumber) {
		this.helper = helper;
		this.key = key;
		this.pageNumber = pageNumber;
	}
		
	public final void run() {
		if(helper.webView == null || helper.webViewHelper == null)
			return;
		
		// An unknown key is ignored.
		BDBePubAnnotationItem item = helper.webViewHelper.highlightItems.get(key);
		if(item != null){
			// The page number is added to the item's rects and its flags set to 1.
			item.rects.add(pageNumber);
			item.flags = 1;
		}
	}
}
