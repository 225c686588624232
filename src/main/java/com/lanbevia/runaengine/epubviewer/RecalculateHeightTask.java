/*
 * Runnable that has the web view recalculate its height from the helper's scrollHeight, skipping
 * when there is no web view.
 */
package com.lanbevia.runaengine.epubviewer;

final class RecalculateHeightTask implements Runnable {
	private BDBePubScriptHelper helper;
	RecalculateHeightTask(BDBePubScriptHelper helper) {
		this.helper = helper;
	}
	@SuppressWarnings("deprecation")
	public final void run() {
		if(helper.webView == null || helper.webView == null)
			return;
			
		helper.webView.ReCalHeight(helper.scrollHeight);
	}
}
