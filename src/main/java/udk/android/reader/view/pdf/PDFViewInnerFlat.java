/*
 * Plain View that draws PDF frames by running the most recent drawing work handed to
 * requestRender. It creates a Renderer when attached, marks its surface valid and starts that
 * renderer. On detach it marks the surface invalid and disposes the renderer. Most render calls
 * are forwarded to that renderer, and visibility changes are reported to the outer PDFView.
 */
package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import udk.android.util.Workable;

public class PDFViewInnerFlat extends View implements PDFViewInner {
	/**
	 * Static and false, so every instance draws straight onto the system canvas unless this is
	 * changed.
	 */
	private static boolean useOffscreenBitmap = false;
	
	private PDFView pdfView;
	private Renderer renderer;
	private Bitmap offscreenBitmap;
	private Workable<Canvas> pendingWork;
	private boolean validSurface;
	
	public PDFViewInnerFlat(PDFView pdfView) {
		super(pdfView.getContext());
		this.pdfView = pdfView;
	}

	@Override
	public View asView() {
		return this;
	}
	
	@Override
	public void clearPrevRenderPage() {
		renderer.clearPrevRenderPage();
	}

	@Override
	public PDFView getOutter() {
		return pdfView;
	}
	
	@Override
	public boolean isLastRenderMaybe() {
		return renderer.isLastRenderMaybe();
	}
	
	@Override
	public boolean isSkipBasicRender() {
		return false;
	}
	
	@Override
	public boolean isValidSurface() {
		return validSurface;
	}
	
	/**
	 * The renderer exists only from the first attach onward. Methods that forward to it need the
	 * view to have been attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		this.renderer = new Renderer(this);
		
		pdfView.setInnerVisible(getVisibility()==View.VISIBLE);
		
		renderer.initStart();
		
		// Set last, so the surface is reported valid only after the renderer has started.
		validSurface = true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cleared before teardown, so isValidSurface turns false before the renderer is disposed.
		validSurface = false;
		
		if (offscreenBitmap != null) {
			offscreenBitmap.recycle();
			offscreenBitmap = null;
		}
		
		pdfView.setInnerVisible(false);
		
		renderer.dispose();
		
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (useOffscreenBitmap) {
			if (offscreenBitmap != null) {
				// The offscreen bitmap must match the view size. After a resize it is recycled and
				// rebuilt at the new width and height.
				if (offscreenBitmap.getWidth() != getWidth() || offscreenBitmap.getHeight() != getHeight()) {
					offscreenBitmap.recycle();
					offscreenBitmap = null;
				}
			}
			
			if (offscreenBitmap == null)
				offscreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas offscreenCanvas = new Canvas(offscreenBitmap);
			
			if (pendingWork != null)
				pendingWork.work(offscreenCanvas);
			
			canvas.drawBitmap(offscreenBitmap, 0f, 0f, null);
		} else {
			// With no pending work, nothing is drawn in this frame.
			if (pendingWork != null)
				pendingWork.work(canvas);
		}
	}

	@Override
	public void renderCustomBackground(Canvas canvas) {
		// do nothing
	}
	
	@Override
	public void renderFrameForCurrentPage(Canvas c, boolean canvasRecycled) {
		renderer.renderFrameForCurrentPage(c, canvasRecycled);
	}
	
	@Override
	public boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(Canvas presenterCanvas) {
		return renderer.renderFrameForCurrentPageOverlayAnnotationOnPresenter(presenterCanvas);
	}

	@Override
	public boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(Canvas c) {
		return renderer.renderFrameForCurrentPageOverlayAnnotationOnTopLayer(c);
	}

	@Override
	public boolean renderFrameForCurrentPageOverlaySticker(Canvas c, boolean canvasRecycled) {
		return renderer.renderFrameForCurrentPageOverlaySticker(c, canvasRecycled);
	}

	/**
	 * Only the latest work is kept. If two requests arrive before a draw, only the second runs.
	 * The work stays stored and runs again on later redraws. postInvalidate can be called from a
	 * non-UI thread.
	 */
	@Override
	public void requestRender(Workable<Canvas> work) {
		pendingWork = work;
		postInvalidate();
	}
	
	@Override
	public void setVisibility(int visibility) {
		// The outer view is told before the visibility actually changes.
		pdfView.setInnerVisible(visibility == View.VISIBLE);
		super.setVisibility(visibility);
	}
}
