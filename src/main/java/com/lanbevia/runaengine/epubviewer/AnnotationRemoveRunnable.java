/*
 * Removes an annotation id from the web view helper's highlight map and then reports the deletion,
 * with its result code, to the epub view.
 */
package com.lanbevia.runaengine.epubviewer;

final class AnnotationRemoveRunnable implements Runnable {
	private BDBePubScriptHelper helper;
	private String annid;
	private int result;

	AnnotationRemoveRunnable(BDBePubScriptHelper helper,
			String annid, int result) {
		this.helper = helper;
		this.annid = annid;
		this.result = result;
	}

	public final void run() {
		// Nothing happens, not even the callback, unless the helper, the epub view and the web
		// view are all set.
		if ((this.helper.webViewHelper != null) && (this.helper.epubView != null) && (this.helper.webView != null)) {
			// The map entry is removed only when it holds a non-null item, but the deletion
			// callback runs either way.
			if (this.helper.webViewHelper.highlightItems.get(this.annid) != null) {
				this.helper.webViewHelper.highlightItems.remove(this.annid);
			}

			if (this.helper.epubView != null) {
				this.helper.epubView.onAnnotationDeleted(this.annid, this.result);
			}
		}
	}
}
