/*
 * Callback contract for showing and hiding a context menu for a selected annotation or text, each
 * anchored at a rectangle.
 */
package udk.android.reader.view.pdf;

import android.graphics.RectF;

public interface PDFViewContextMenuListener {
	public boolean onActivateContextMenuForSelectedAnnotation(RectF rectf);
	public void onDeactivateContextMenu();
	public boolean onActivateContextMenuForSelectedText(RectF rectf);
}
