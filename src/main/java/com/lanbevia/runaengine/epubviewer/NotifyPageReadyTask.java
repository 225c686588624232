/*
 * Runnable that, outside keyword search and with both views present, sends the ready-content
 * callback and then reports that the web view finished moving.
 */
package com.lanbevia.runaengine.epubviewer;

final class NotifyPageReadyTask implements Runnable {
	private BDBePubScriptHelper helper;
	NotifyPageReadyTask(BDBePubScriptHelper helper) {
		this.helper = helper;
	}
	public final void run() {
		if(helper.webView != null && helper.epubView != null && !helper.isSearching){
			helper.epubView.sendOnReadyContentCallback();
			helper.epubView.bdbWebViewMoveDidFinishLoad(helper.webView);
		}
	}
}
