/*
 * Handles the delete button of a memo dialog: it reports DELETE_MEMO_MENU with the memo text, the
 * start and end offsets and the first rectangle size, then closes the dialogs if both views are
 * set.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class MemoDeleteClickListener implements View.OnClickListener {
	private BDBePubMemoDialog memoDialog;

	MemoDeleteClickListener( BDBePubMemoDialog memoDialog) {
		this.memoDialog = memoDialog;
	}
	public final void onClick( View v) {
		if( memoDialog.listener != null ) {
    		// annotationItem needs at least one Width and Height entry, or get(0) throws
    		// IndexOutOfBoundsException.
    		memoDialog.listener.OnAnnotationSelected( BDBePubMenuType.DELETE_MEMO_MENU,
    				memoDialog.memoText,
    				memoDialog.startOffset,
    				memoDialog.endOffset,
    				memoDialog.annotationItem.Width.get(0),
    				memoDialog.annotationItem.Height.get(0),
    				memoDialog.annotationItem.SelectedText);
    	}
        
		if( memoDialog.mWebView != null && memoDialog.mEpubView != null ) {
        	memoDialog.mEpubView.dismissDialogs( memoDialog.mWebView, true);
        }
	}
}
