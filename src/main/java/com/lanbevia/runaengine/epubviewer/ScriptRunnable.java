/*
 * A runnable that sets the epub view's selection state to 2 and then closes its dialogs with
 * false, where the dialog buttons pass true; it is skipped if the epub view is null.
 */
package com.lanbevia.runaengine.epubviewer;

final class ScriptRunnable implements Runnable {
	private BDBePubScriptHelper scriptHelper;

	ScriptRunnable( BDBePubScriptHelper scriptHelper) {
		this.scriptHelper = scriptHelper;
	}
	public final void run() {
		if( this.scriptHelper.epubView != null ) {
			scriptHelper.epubView.mSelectionState = 2;
        	scriptHelper.epubView.dismissDialogs( scriptHelper.webView, false);
        }

	}

}
