package com.lanbevia.runaengine.epubviewer;

/**
 * The page has started a text selection: the web view that holds it becomes the selection's.
 */
final class SelectionStartRunnable implements Runnable {
	private final BDBePubScriptHelper helper;

	SelectionStartRunnable(BDBePubScriptHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		if (helper.epubView == null || helper.webView == null) {
			return;
		}
		helper.epubView.mSelectionWebView = helper.webView;
		helper.epubView.activeWebView = helper.webView;
		helper.epubView.mSelectionState = 1;
	}
}
