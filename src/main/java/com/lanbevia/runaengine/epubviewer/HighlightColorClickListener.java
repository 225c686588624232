/*
 * Handles the colour button of a highlight dialog: it reports CHANGE_COLOR_MENU to the host
 * listener with the dialog's annotation id, position and first rectangle size, then closes the
 * dialogs once the dialog has its views.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class HighlightColorClickListener implements View.OnClickListener {
	private BDBePubHighlightDialog dialog;

	HighlightColorClickListener( BDBePubHighlightDialog dialog ) {
		this.dialog = dialog;
	}
	
	public final void onClick( View v) {
		if( dialog.listener != null ) {
			// Only the first Width and Height entries are sent, so the annotation needs at least
			// one rectangle, or get(0) throws.
			dialog.listener.OnAnnotationSelected( BDBePubMenuType.CHANGE_COLOR_MENU, dialog.annotationId,
	            	dialog.posX,
	            	dialog.posY,
	            	dialog.annotation.Width.get(0),
	            	dialog.annotation.Height.get(0), dialog.annotation.SelectedText);
	    }
        
		if (dialog.mWebView != null && dialog.mEpubView != null)
        {
        	dialog.mEpubView.dismissDialogs( dialog.mWebView, true);
        }
	}
	
}
