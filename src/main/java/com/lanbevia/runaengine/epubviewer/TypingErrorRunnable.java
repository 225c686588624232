/*
 * Passes a typing error report to the epub view, combining the message given at construction with
 * the helper's page title, spine index and web view.
 */
package com.lanbevia.runaengine.epubviewer;

final class TypingErrorRunnable implements Runnable {
	private BDBePubScriptHelper helper;
	private String message;

	TypingErrorRunnable(BDBePubScriptHelper helper,
			String message) {
		this.helper = helper;
		this.message = message;
	}

	public final void run() {
		this.helper.epubView.reportTypingError(this.helper.pageTitle,
				this.message, this.helper.spineIndex, this.helper.webView);
	}
}
