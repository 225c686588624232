package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.util.Workable;

/**
 * Stand-in for the PDF SDK's Renderer (not in the tree), whose tiled native drawing is not here: it draws the
 * shown page (or pair) of the PDFView whole, from the document's bitmap at the view's scale, then its
 * annotations, the search hits, the read-aloud paragraph and the text selection.
 */
public class Renderer {
	private final PDFViewInner inner;
	private final Paint hitPaint = new Paint();
	private final Paint selectionPaint = new Paint();
	private final Paint frontPaint = new Paint();
	private Bitmap[] cached = new Bitmap[0];
	private int[] cachedPages = new int[0];
	private float cachedScale;
	private boolean lastRender;

	public Renderer(PDFViewInner inner) {
		this.inner = inner;
		hitPaint.setColor(0x5500A0FF);
		selectionPaint.setColor(0x553399FF);
		frontPaint.setColor(0x40FFEB3B);
	}

	/** Asks the surface to draw the current page. */
	public void initStart() {
		inner.requestRender(new Workable<Canvas>() {
			public void work(Canvas canvas) {
				renderFrameForCurrentPage(canvas, false);
			}
		});
	}

	public void dispose() {
		clearPrevRenderPage();
	}

	public void clearPrevRenderPage() {
		for (Bitmap b : cached) {
			if (b != null) b.recycle();
		}
		cached = new Bitmap[0];
		cachedPages = new int[0];
	}

	public boolean isLastRenderMaybe() {
		return lastRender;
	}

	public void renderFrameForCurrentPage(Canvas canvas, boolean canvasRecycled) {
		PDFView view = inner.getOutter();
		canvas.drawColor(0xFF000000 | GlobalConfigurationService.getInstance().getDefaultBackgroundColor24());
		PDF pdf = view.getPDF();
		if (!pdf.isOpened() || view.getWidth() == 0) return;
		int[] pages = view.shownPages();
		float scale = view.getZoom();
		if (scale != cachedScale || !java.util.Arrays.equals(pages, cachedPages)) {
			clearPrevRenderPage();
			cached = new Bitmap[pages.length];
			for (int i = 0; i < pages.length; i++) cached[i] = pdf.getRenderedBitmap(pages[i], scale, PDF.RenderPurpose.BASIC);
			cachedPages = pages;
			cachedScale = scale;
		}
		for (int i = 0; i < pages.length; i++) {
			RectF box = view.pageBox(pages[i]);
			if (cached[i] != null) canvas.drawBitmap(cached[i], box.left, box.top, null);
			canvas.save();
			canvas.translate(box.left, box.top);
			drawOverlay(canvas, view, pages[i], scale);
			canvas.restore();
		}
		lastRender = true;
	}

	private void drawOverlay(Canvas canvas, PDFView view, int page, float scale) {
		List<Annotation> annotations = view.getAnnotationService().getAnnotationsFromCached(page);
		if (annotations != null) {
			for (Annotation annotation : annotations) {
				if (annotation.isVisible()) annotation.draw(canvas, scale);
			}
		}
		Annotation creating = view.getAnnotationService().getNowCreatingFreehand();
		if (creating != null && creating.getPage() == page) creating.draw(canvas, scale);
		fill(canvas, view.getTextSearchService().getSearchedForPage(page), scale, hitPaint);
		fill(canvas, view.readAloudHighlight(page), scale, frontPaint);
		fill(canvas, view.selectionQuads(page), scale, selectionPaint);
	}

	private static void fill(Canvas canvas, List<QuadrangleSelection> quads, float scale, Paint paint) {
		if (quads == null) return;
		for (QuadrangleSelection quad : quads) canvas.drawRect(quad.area(scale), paint);
	}

	public boolean renderFrameForCurrentPageOverlayAnnotationOnPresenter(Canvas canvas) {
		return false;
	}

	public boolean renderFrameForCurrentPageOverlayAnnotationOnTopLayer(Canvas canvas) {
		return false;
	}

	public boolean renderFrameForCurrentPageOverlaySticker(Canvas canvas, boolean canvasRecycled) {
		return false;
	}
}
