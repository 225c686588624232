/*
 * Consumes every long click by reporting it handled; the constructor argument is not stored.
 */
package com.lanbevia.runaengine.epubviewer;

import android.view.View;

final class DisableLongClickListener implements View.OnLongClickListener 
{
	DisableLongClickListener(BDBWebView layout) 
	{
	}

	public final boolean onLongClick(View v) 
	{
		return true;
	}
}
