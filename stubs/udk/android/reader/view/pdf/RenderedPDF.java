package udk.android.reader.view.pdf;

import android.graphics.Point;

/** Stand-in for the PDF SDK's RenderedPDF (not in the tree): the shown state of the document, as its tile renderer reads it. */
public interface RenderedPDF {
	float getZoom();

	float getBasicZoom();

	float getBasicZoom(int page);

	boolean isInnerOfBasicZoom();

	boolean isEbookMode();

	Point getRenderedTileSize();

	Point getTileStartAdj(int page, float zoom);

	void requestRendering();

	void forceClearAllRenderData(boolean removeNative);

	void swapRenderPage(int page, float zoom, boolean clearNativeManagedTile);

	void setContinuousRendering(boolean continuous);

	/** A view x to a page x at the current zoom. */
	float rsX2pdfX(float x);

	float rsY2pdfY(float y);

	int width();
}
