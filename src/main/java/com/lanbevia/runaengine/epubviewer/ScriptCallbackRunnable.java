/*
 * Forwards a script callback, together with the helper's web view, to the epub view, and skips it
 * when the epub view is not set.
 */
package com.lanbevia.runaengine.epubviewer;

final class ScriptCallbackRunnable implements Runnable {
	private BDBePubScriptHelper helper;

	ScriptCallbackRunnable(BDBePubScriptHelper helper) {
		this.helper = helper;
	}

	public final void run() {
		if (this.helper.epubView != null) {
			this.helper.epubView.onScriptCallback(this.helper.webView);
		}
	}
}
