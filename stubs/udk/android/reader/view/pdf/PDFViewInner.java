package udk.android.reader.view.pdf;

import android.graphics.Canvas;
import android.view.View;

import udk.android.util.Workable;

/** Stand-in for the PDF SDK's PDFViewInner (not in the tree): the drawing surface inside a PDFView. */
public interface PDFViewInner {
	View asView();

	PDFView getOutter();

	boolean isValidSurface();

	boolean isSkipBasicRender();

	boolean isLastRenderMaybe();

	void clearPrevRenderPage();

	void requestRender(Workable<Canvas> work);

	void renderCustomBackground(Canvas canvas);

	void renderFrameForCurrentPage(Canvas canvas, boolean canvasRecycled);

	boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(Canvas canvas);

	boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(Canvas canvas);

	boolean renderFrameForCurrentPageOverlaySticker(Canvas canvas, boolean canvasRecycled);
}
