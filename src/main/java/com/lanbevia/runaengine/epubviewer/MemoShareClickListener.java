/*
 * Handles the share button of a memo dialog. After closing the dialogs, it either reports
 * SHARE_MENU to the host listener, or opens the built-in share dialog with the annotation's spine,
 * positions, XPath range, text, first box and memo text. Nothing runs until the dialog holds both
 * views.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class MemoShareClickListener implements View.OnClickListener {
	private BDBePubMemoDialog memoDialog;

	MemoShareClickListener( BDBePubMemoDialog memoDialog) {
		this.memoDialog = memoDialog;
	}
	public final void onClick( View v) {
		if( memoDialog.mWebView != null && memoDialog.mEpubView != null ) {
        	memoDialog.mEpubView.dismissDialogs( memoDialog.mWebView, true);
        	// The editable flag picks the route: an editable memo hands sharing to the listener,
        	// and a read-only one uses the viewer's share dialog.
        	if( memoDialog.editable ) {
        		memoDialog.listener.OnAnnotationSelected( BDBePubMenuType.SHARE_MENU,
        				memoDialog.memoText,
        				memoDialog.startOffset,
        				memoDialog.endOffset,
        				memoDialog.annotationItem.Width.get(0),
        				memoDialog.annotationItem.Height.get(0),
        				memoDialog.annotationItem.SelectedText);
        	}
        	else {
	        	// The anchor comes from Left and Top here, while the highlight share path uses
	        	// startLefts and startTops. The last argument is the memo text, where the
	        	// highlight path passes an annotation id. A non-numeric SpineId throws
	        	// NumberFormatException.
	        	memoDialog.mEpubView.showShareDialog( memoDialog.mWebView,
    					memoDialog.listener,
    					Integer.parseInt(memoDialog.annotationItem.SpineId),
    					memoDialog.annotationItem.StartPosition,
    					memoDialog.annotationItem.EndPosition,
    					memoDialog.annotationItem.StartXPath,
    					memoDialog.annotationItem.StartXPathOffset,
    					memoDialog.annotationItem.EndXPath,
    					memoDialog.annotationItem.EndXPathOffset,
    					memoDialog.annotationItem.SelectedText,
    					memoDialog.annotationItem.Left.get(0),
    					memoDialog.annotationItem.Top.get(0),
    					memoDialog.annotationItem.Width.get(0),
    					memoDialog.annotationItem.Height.get(0),
    					memoDialog.memoText);
        	}
        }
	}
}
