/*
 * Runnable that clears the selection state and turns continuous selection on only for the main web
 * view when a sub web view exists; every other case turns it off.
 */
package com.lanbevia.runaengine.epubviewer;

final class SelectionContinuousTask implements Runnable {
	private BDBePubView view;
	private BDBWebView webView;
	SelectionContinuousTask(BDBePubView view, BDBWebView webView) {
		this.view = view;
		this.webView = webView;
	}
	public final void run() {
		view.mSelectionState = 0;
		if(view.isSubWebViewExist() && webView == view.mMainWebView)
			webView.mScriptHelper.SetSelectionContinuously(true);
		else
			webView.mScriptHelper.SetSelectionContinuously(false);
	}
}
