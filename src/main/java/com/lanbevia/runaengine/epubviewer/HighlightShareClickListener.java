/*
 * Handles the share button of a highlight dialog. It first closes the dialogs. Then it either
 * reports SHARE_MENU to the host listener, or opens the built-in share dialog with the
 * annotation's spine, positions, XPath range, text and first rectangle. Nothing runs until the
 * dialog holds both its web view and its epub view.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class HighlightShareClickListener implements View.OnClickListener {
	private BDBePubHighlightDialog dialog;

	HighlightShareClickListener( BDBePubHighlightDialog dialog ) {
		this.dialog = dialog;
	}
	public final void onClick( View v) {
		if (dialog.mWebView != null && dialog.mEpubView != null)
        {
        	dialog.mEpubView.dismissDialogs( dialog.mWebView, true);
        	// The showMemo flag chooses the route: when set, sharing goes to the host listener;
        	// when clear, the viewer's own share dialog opens.
        	if( dialog.showMemo ) {
        		dialog.listener.OnAnnotationSelected( BDBePubMenuType.SHARE_MENU, dialog.annotationId,
                    	dialog.posX,
                    	dialog.posY,
                    	dialog.annotation.Width.get(0),
                    	dialog.annotation.Height.get(0), dialog.annotation.SelectedText);
        	}
        	else {
        		// SpineId is stored as text and parsed here, so a non-numeric id throws
        		// NumberFormatException. The anchor is the first startLefts and startTops entry,
        		// and the annotation id goes last.
        		dialog.mEpubView.showShareDialog( dialog.mWebView,
						dialog.listener,
						Integer.parseInt(dialog.annotation.SpineId),
						dialog.annotation.StartPosition,
						dialog.annotation.EndPosition,
						dialog.annotation.StartXPath,
						dialog.annotation.StartXPathOffset,
						dialog.annotation.EndXPath,
						dialog.annotation.EndXPathOffset,
						dialog.annotation.SelectedText,
						dialog.annotation.startLefts.get(0),
						dialog.annotation.startTops.get(0),
						dialog.annotation.Width.get(0),
						dialog.annotation.Height.get(0),
						dialog.annotationId);
        	}
        }
	}	

}
