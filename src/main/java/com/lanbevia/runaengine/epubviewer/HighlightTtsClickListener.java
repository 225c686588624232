/*
 * Handles the read-aloud button of a highlight dialog: it sends TTS_MENU through OnSelectionData
 * with the annotation's spine index, character positions, XPath range and text, then closes the
 * dialogs.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class HighlightTtsClickListener implements View.OnClickListener {
	private BDBePubHighlightDialog dialog;

	HighlightTtsClickListener( BDBePubHighlightDialog dialog ) {
		this.dialog = dialog;
	}
	public final void onClick( View v) {
		if( dialog.listener != null ) {
			// The first Width and Height entries are passed twice, filling both size pairs that
			// the callback takes. A non-numeric SpineId throws NumberFormatException before
			// anything is sent.
			dialog.listener.OnSelectionData( BDBePubMenuType.TTS_MENU, Integer.parseInt( dialog.annotation.SpineId),
					dialog.annotation.StartPosition,
					dialog.annotation.EndPosition,
					dialog.annotation.StartXPath,
					dialog.annotation.StartXPathOffset,
					dialog.annotation.EndXPath,
					dialog.annotation.EndXPathOffset,
					dialog.annotation.SelectedText,
					dialog.annotation.Width.get(0),
					dialog.annotation.Height.get(0),
					dialog.annotation.Width.get(0),
					dialog.annotation.Height.get(0));
	    }
        
		if( dialog.mWebView != null && dialog.mEpubView != null )
        {
        	dialog.mEpubView.dismissDialogs( dialog.mWebView, true);
        }
	}	
}
