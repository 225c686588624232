/*
 * A runnable that asks the script helper's web view to initialise its page, and does nothing if
 * that view is null.
 */
package com.lanbevia.runaengine.epubviewer;

final class PageInitRunnable implements Runnable {
	private BDBePubScriptHelper scriptHelper;

	PageInitRunnable( BDBePubScriptHelper scriptHelper ) {
		this.scriptHelper = scriptHelper;
	}
	public final void run() {
		if (this.scriptHelper.webView != null)
        {
        	this.scriptHelper.webView.InitPage();
        }
	}

}
