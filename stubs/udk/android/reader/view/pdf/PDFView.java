/*
 * Imitates the SDK's viewer widget by wrapping one PDF object, to which it registers itself as
 * listener, viewer and action worker, so page changes and link actions come back through its own
 * callbacks. The shown pages, the fit zoom and each page's box in the view are all recomputed on
 * demand from the current view size; hit tests, caret lookup and coordinate conversion run on
 * them, and each zoom query also writes the zoom back into the PDF object. A touch goes, in this
 * order, to a set drag listener, to freehand drawing while an ink annotation is being made, to a
 * running drag text selection, and only then to the gesture detector. Text selection, read-aloud
 * highlight and the ink being drawn are fields kept on the view, and every change to them ends in
 * a redraw request on the inner view.
 */
package udk.android.reader.view.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.BookmarkService;
import udk.android.reader.pdf.CaretPosition;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFEvent;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.TextParagraph;
import udk.android.reader.pdf.TextSearchService;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.ActionDraft;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.InkAnnotation;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.util.LogUtil;
import udk.android.util.Workable;
import udk.android.util.xml.XMLManager;

/**
 * Stand-in for the PDF SDK's PDFView (not in the tree), the viewer widget of the SDK's native engine. It shows
 * one page, or a pair in double-page view, fitted to the view, drawn by the Renderer on a PDFViewInnerFlat; the
 * document work is the PDF stand-in's (PDFBox). Touches: a tap selects an annotation or follows a link, else it
 * goes to the listener; a long press on text selects a word (drag to extend), elsewhere it goes to the
 * listener; a fling turns the page; while freehand drawing, touches draw strokes. There is no zoom and no
 * media engine: media calls find nothing playing.
 */
public class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, RenderedPDF, ActionWorker {

	/** What the view shows. */
	public enum ViewMode {PDF, THUMBNAIL}

	/** Whether the view can draw now. */
	public class ViewState {
		public boolean isValidForRender() {
			return isOpened() && getWidth() > 0 && getHeight() > 0;
		}
	}

	/** An outline entry. */
	public static class Outline {
		private final int id;
		private final String title;

		Outline(int id, String title) {
			this.id = id;
			this.title = title;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

	/** A page-turning effect; none runs here. */
	public static class TransitionService {
		public boolean isActivated() {
			return false;
		}
	}

	public interface MediaPlayStateListener {
		void onActivate(boolean playing);

		void onPlayStateChanged();

		void onDeactivate();
	}

	/** Told of freehand drawing; the string is the ink annotation's name. */
	public interface OnAnnotationFreehandCreatingListener {
		void onStart(int page, String nm);

		void onNewLineStart();

		void onNewLine(String nm);

		void onUndo(String nm);

		void onRedo(String nm);

		void onEndConfirm(String nm);

		void onEndCancel(int page, String nm);
	}

	public interface OnPageChangeInBackgroundListener {
		void onPageChangeInBackground(int page);
	}

	public interface OnMediaPlaySubtitleOnScreenListener {
		void onPlaySubtitleOnScreen(String text, int color);
	}

	private final PDF pdf;
	private final PDFViewInnerFlat inner;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestures;
	private final InteractionService interactionService = new InteractionService();
	private final InteractionState interactionState = new InteractionState();
	private final TransitionService transitionService = new TransitionService();

	private PDFViewListener viewListener;
	private PDFViewContextMenuListener contextMenuListener;
	private MediaPlayStateListener mediaPlayStateListener;
	private OnAnnotationFreehandCreatingListener freehandListener;
	private OnPageChangeInBackgroundListener pageChangeInBackgroundListener;
	private OnMediaPlaySubtitleOnScreenListener subtitleListener;
	private Runnable continuousAudioPlayCompleted;
	private boolean continuousAudioPlayMode;

	private int selectionPage;
	private CaretPosition selectionStart;
	private CaretPosition selectionEnd;
	private boolean selectingByDrag;

	private int readAloudPage;
	private List<QuadrangleSelection> readAloudQuads;

	private InkAnnotation creatingInk;
	private final List<double[]> redoStrokes = new ArrayList<double[]>();
	private int lastConvertedPage;
	private final Map<Integer, PDF.OutlineItem> outlineItems = new HashMap<Integer, PDF.OutlineItem>();
	private List<PDF.OutlineItem> outlineRoots;

	public PDFView(Context context) {
		this(context, null);
	}

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pdf = new PDF(this);
		pdf.addListener(this);
		pdf.getActionService().setWorker(this);
		inner = new PDFViewInnerFlat(this);
		addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gestures = new GestureDetector(context, new Gestures());
	}

	public PDF getPDF() {
		return pdf;
	}

	public RenderedPDF getRenderedPDF() {
		return this;
	}

	public ViewGroup getContainer() {
		return this;
	}

	public InteractionState getInteractionState() {
		return interactionState;
	}

	public AnnotationService getAnnotationService() {
		return pdf.getAnnotationService();
	}

	public TextSearchService getTextSearchService() {
		return pdf.getTextSearchService();
	}

	public BookmarkService getBookmarkService() {
		return pdf.getBookmarkService();
	}

	public boolean isEdupdf() {
		return pdf.isEdupdf();
	}

	//
	// listeners
	//

	public void setPDFViewListener(PDFViewListener listener) {
		this.viewListener = listener;
	}

	public void setPDFViewContextMenuListener(PDFViewContextMenuListener listener) {
		this.contextMenuListener = listener;
	}

	public void setMediaPlayStateListener(MediaPlayStateListener listener) {
		this.mediaPlayStateListener = listener;
	}

	public void setOnAnnotationFreehandCreatingListener(OnAnnotationFreehandCreatingListener listener) {
		this.freehandListener = listener;
	}

	public void setOnPageChangeInBackgroundListener(OnPageChangeInBackgroundListener listener) {
		this.pageChangeInBackgroundListener = listener;
	}

	public OnMediaPlaySubtitleOnScreenListener getOnMediaPlaySubtitleOnScreenListener() {
		return subtitleListener;
	}

	private PDFViewEvent event(MotionEvent motionEvent) {
		PDFViewEvent event = new PDFViewEvent();
		event.motionEvent = motionEvent;
		event.zoom = getZoom();
		event.page = getPage();
		return event;
	}

	//
	// open and close
	//

	/** Opens the file and shows the page (1 when out of range); listeners hear onOpenCompleted on the main thread. */
	public boolean openPDF(String path, int page) {
		return opened(pdf.open(LibConfiguration.lookupInitializeEnvironment(getContext()), path, null, null, null, null), page);
	}

	/** Opens the stream, read whole before this returns. */
	public boolean openPDF(InputStream stream, int page) {
		return opened(pdf.open(LibConfiguration.lookupInitializeEnvironment(getContext()), null, stream, null, null, null), page);
	}

	private boolean opened(boolean ok, int page) {
		if (!ok) return false;
		outlineItems.clear();
		outlineRoots = null;
		if (pdf.isValidPage(page)) pdf.updatePage(page);
		getAnnotationService().lookupAnnotations(pdf.getPage(), false);
		mainHandler.post(new Runnable() {
			public void run() {
				requestRendering();
				if (viewListener != null) viewListener.onOpenCompleted(event(null));
			}
		});
		return true;
	}

	public boolean isOpened() {
		return pdf.isOpened();
	}

	public void closePDF() {
		disposeTextSelection();
		pdf.close();
		if (inner.isValidSurface()) inner.clearPrevRenderPage();
	}

	/** A document information entry, such as "Title", of a file not shown. */
	public static String getDocInfoWithNoView(Context context, String path, String name) {
		PDF pdf = new PDF(null);
		try {
			return pdf.open(LibConfiguration.lookupInitializeEnvironment(context), path, null, null, null, null) ? pdf.lookupDocInfoSL(name) : null;
		} finally {
			pdf.close();
		}
	}

	/** A page of a file not shown, drawn size pixels wide, or null. */
	public static Bitmap thumbnailWithNoView(Context context, String path, int page, int size) {
		PDF pdf = new PDF(null);
		try {
			return pdf.open(LibConfiguration.lookupInitializeEnvironment(context), path, null, null, null, null) ? pdf.getLegacyThumbnailedBitmap(page, size) : null;
		} finally {
			pdf.close();
		}
	}

	/** The native engine's resources (fonts, maps) to unpack: there are none here. */
	public static boolean needExtractResource(Context context) {
		return false;
	}

	public static void extractResource(Context context, String environment) {
	}

	public static void extractResourceASync(Activity activity, View positionViewForFail, String environment, Runnable onSuccess, String failMessage) {
		if (onSuccess != null) activity.runOnUiThread(onSuccess);
	}

	//
	// pages and layout
	//

	public int getPage() {
		return pdf.getPage();
	}

	public int getPageCount() {
		return pdf.getPageCount();
	}

	public void page(int page) {
		if (pdf.isValidPage(page)) pdf.updatePage(page);
	}

	public void gotoPage(int page) {
		page(page);
	}

	public void updatePage(int page) {
		page(page);
	}

	private int step() {
		return isDoublePageViewing() ? 2 : 1;
	}

	public void nextPage() {
		int[] shown = shownPages();
		page(Math.min(getPageCount(), shown[shown.length - 1] + 1));
	}

	public void prevPage() {
		int[] shown = shownPages();
		page(Math.max(1, shown[0] - step() == 0 ? 1 : shown[0] - 1));
	}

	/** Goes to the next page; false on the last. */
	public boolean smartNavNext() {
		if (!pdf.hasNextPage()) return false;
		nextPage();
		return true;
	}

	public void setDoublePageViewing(boolean doublePage) {
		pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_VIEWING(doublePage && LibConfiguration.USE_DOUBLE_PAGE_VIEWING);
		requestRendering();
	}

	public boolean isDoublePageViewing() {
		return pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING();
	}

	/** Whether page 1 stands alone in double-page view. */
	public void setDoublePageCoverExists(boolean coverExists) {
		pdf.getMultiplConfigurationService().set_DOUBLE_PAGE_COVER_EXISTS(coverExists);
		requestRendering();
	}

	public boolean isDoublePageCoverExists() {
		return pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS();
	}

	/** The page, or pair of pages, shown now. */
	int[] shownPages() {
		int page = Math.max(1, getPage());
		if (!isDoublePageViewing() || getPageCount() < 2) return new int[]{page};
		int left = pdf.isLeftInDoublePageView(page) ? page : page - 1;
		if (left < 1) return new int[]{page};
		return left + 1 > getPageCount() ? new int[]{left} : new int[]{left, left + 1};
	}

	/** The view pixels per page point: the shown pages fit the view. */
	public float getZoom() {
		int[] pages = shownPages();
		float width = 0, height = 0;
		for (int p : pages) {
			width += pdf.getPageWidth100(p);
			height = Math.max(height, pdf.getPageHeight100(p));
		}
		if (getWidth() == 0 || getHeight() == 0 || width == 0) return 1;
		float zoom = Math.min(getWidth() / width, getHeight() / height);
		pdf.setZoom(zoom);
		return zoom;
	}

	public float getZooming() {
		return getZoom();
	}

	public boolean isZooming() {
		return false;
	}

	/** Where a shown page sits in the view, in view pixels. */
	RectF pageBox(int page) {
		int[] pages = shownPages();
		float zoom = getZoom();
		float total = 0;
		for (int p : pages) total += pdf.getPageWidth100(p) * zoom;
		float left = (getWidth() - total) / 2;
		for (int p : pages) {
			float w = pdf.getPageWidth100(p) * zoom, h = pdf.getPageHeight100(p) * zoom;
			if (p == page) {
				float top = (getHeight() - h) / 2;
				return new RectF(left, top, left + w, top + h);
			}
			left += w;
		}
		return new RectF();
	}

	private int pageAt(float x, float y) {
		for (int p : shownPages()) {
			if (pageBox(p).contains(x, y)) return p;
		}
		return 0;
	}

	/** A view point to a point of the page under it, in page pixels at scale 1 (top-left origin); null off the pages. */
	public PointF convertViewPositionToPagePosition(PointF point) {
		int page = pageAt(point.x, point.y);
		if (page == 0) return null;
		lastConvertedPage = page;
		RectF box = pageBox(page);
		float zoom = getZoom();
		return new PointF((point.x - box.left) / zoom, (point.y - box.top) / zoom);
	}

	/** The thumbnail grid is not shown here: the view stays on the pages. */
	public void changeViewMode(ViewMode mode) {
		requestRendering();
	}

	public void zoomToFit() {
		requestRendering();
	}

	public void updateFitDirectly(int page) {
		page(page);
	}

	public void updateFitAreaDirectly(int page, RectF area) {
		page(page);
	}

	public void setInnerVisible(boolean visible) {
		if (visible) requestRendering();
	}

	public void requestRendering() {
		inner.postInvalidate();
	}

	public void requestRenderingInner() {
		requestRendering();
	}

	//
	// PDFListener: page changes of the document
	//

	@Override
	public void onOpen(PDFEvent event) {
	}

	@Override
	public void onPDFReady(PDFEvent event) {
	}

	@Override
	public void onStatusChanging(PDFEvent event) {
		if (event.pageEvented) disposeTextSelection();
	}

	@Override
	public void onStatusChanged(final PDFEvent event) {
		if (!event.pageEvented) return;
		for (int p : shownPages()) {
			if (!getAnnotationService().isAnnotationsLookupProcessed(p)) getAnnotationService().lookupAnnotations(p, false);
		}
		requestRendering();
		if (viewListener != null) viewListener.onPageChanged(event(null));
		if (!isShown() && pageChangeInBackgroundListener != null) pageChangeInBackgroundListener.onPageChangeInBackground(event.page);
	}

	@Override
	public void onMemoryLack(PDFEvent event) {
	}

	@Override
	public void onClose(PDFEvent event) {
	}

	//
	// touches
	//

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isOpened()) return false;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			interactionState.fx1 = event.getX();
			interactionState.fy1 = event.getY();
		}
		InteractionDragListener drag = interactionService.getDragListener();
		if (drag != null) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					return drag.onDragStart(event);
				case MotionEvent.ACTION_MOVE:
					return drag.onDragMove(event);
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					return drag.onDragEnd(event);
			}
		}
		if (creatingInk != null) return drawFreehand(event);
		if (selectingByDrag) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				CaretPosition end = caretAt(selectionPage, event.getX(), event.getY());
				if (end != null) selectionEnd = end;
				requestRendering();
				return true;
			}
			if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				selectingByDrag = false;
				showSelectionMenu();
				return true;
			}
		}
		gestures.onTouchEvent(event);
		return true;
	}

	private CaretPosition caretAt(int page, float x, float y) {
		RectF box = pageBox(page);
		return pdf.findCaretPos(page, getZoom(), new PointF(x - box.left, y - box.top));
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			tap(e);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (viewListener != null) viewListener.onDoubleTapUp(event(e));
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			longPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY) * 2) return false;
			if (velocityX < 0) nextPage();
			else prevPage();
			return true;
		}
	}

	private void tap(MotionEvent e) {
		if (selectionStart != null) {
			disposeTextSelection();
			return;
		}
		int page = pageAt(e.getX(), e.getY());
		Annotation hit = page == 0 ? null : annotationAt(page, e.getX(), e.getY());
		if (hit instanceof LinkAnnotation) {
			pdf.getActionService().onTapped(hit, 0, null);
			return;
		}
		if (hit != null) {
			getAnnotationService().select(hit);
			RectF area = hit.area(getZoom());
			RectF box = pageBox(page);
			area.offset(box.left, box.top);
			if (contextMenuListener != null) contextMenuListener.onActivateContextMenuForSelectedAnnotation(area);
			requestRendering();
			return;
		}
		if (getAnnotationService().isSelected()) {
			deselectAnnotation();
			return;
		}
		if (viewListener != null) viewListener.onSingleTapUp(event(e));
	}

	private Annotation annotationAt(int page, float x, float y) {
		List<Annotation> annotations = getAnnotationService().getAnnotationsFromCached(page);
		if (annotations == null) return null;
		RectF box = pageBox(page);
		float zoom = getZoom();
		for (int i = annotations.size() - 1; i >= 0; i--) {
			Annotation a = annotations.get(i);
			if (a.isVisible() && a.hitTest(zoom, x - box.left, y - box.top)) return a;
		}
		return null;
	}

	private void longPress(MotionEvent e) {
		int page = pageAt(e.getX(), e.getY());
		RectF box = page == 0 ? null : pageBox(page);
		float zoom = getZoom();
		CaretPosition caret = page == 0 ? null : pdf.findCaretPos(page, (e.getX() - box.left) / zoom, (e.getY() - box.top) / zoom, 4);
		if (caret == null) {
			if (viewListener != null) viewListener.onLongPress(event(e));
			return;
		}
		selectionPage = page;
		selectionStart = new CaretPosition(caret.wordIndex, 0);
		selectionEnd = new CaretPosition(caret.wordIndex, Integer.MAX_VALUE);
		selectingByDrag = true;
		requestRendering();
	}

	private void showSelectionMenu() {
		List<QuadrangleSelection> quads = selectionQuads(selectionPage);
		if (quads == null || quads.isEmpty() || contextMenuListener == null) return;
		RectF area = new RectF(quads.get(0).area(getZoom()));
		for (QuadrangleSelection q : quads) area.union(q.area(getZoom()));
		RectF box = pageBox(selectionPage);
		area.offset(box.left, box.top);
		contextMenuListener.onActivateContextMenuForSelectedText(area);
	}

	//
	// text selection
	//

	List<QuadrangleSelection> selectionQuads(int page) {
		if (selectionStart == null || page != selectionPage) return null;
		return pdf.getHighlightInRange(page, selectionStart, selectionEnd);
	}

	public String getSelectedText() {
		return selectionStart == null ? null : pdf.getTextInRange(selectionPage, selectionStart, selectionEnd);
	}

	public void disposeTextSelection() {
		boolean had = selectionStart != null;
		selectionStart = null;
		selectionEnd = null;
		selectingByDrag = false;
		if (had) {
			requestRendering();
			if (contextMenuListener != null) contextMenuListener.onDeactivateContextMenu();
		}
	}

	public void addAnnotationHighlightForSelectedText() {
		if (selectionStart != null) getAnnotationService().addHihglight(selectionPage, selectionStart, selectionEnd);
		disposeTextSelection();
	}

	public void addAnnotationUnderlineForSelectedText() {
		if (selectionStart != null) getAnnotationService().addUnderline(selectionPage, selectionStart, selectionEnd);
		disposeTextSelection();
	}

	public void addAnnotationStrikeOutForSelectedText() {
		if (selectionStart != null) getAnnotationService().addStrikeOut(selectionPage, selectionStart, selectionEnd);
		disposeTextSelection();
	}

	public void setHighlightAnnotationDrawingColor(int color) {
		LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT = color;
	}

	public void setUnderlineAnnotationDrawingColor(int color) {
		LibConfiguration.ANNOTATION_COLOR_UNDERLINE = color;
	}

	public void setStrikeOutAnnotationDrawingColor(int color) {
		LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = color;
	}

	//
	// annotations
	//

	public boolean isAnnotationSelected() {
		return getAnnotationService().isSelected();
	}

	public String getSelectedAnnotationId() {
		Annotation selected = getAnnotationService().getSelected();
		return selected == null ? null : selected.getNm();
	}

	public void deselectAnnotation() {
		getAnnotationService().deselect();
		if (contextMenuListener != null) contextMenuListener.onDeactivateContextMenu();
		requestRendering();
	}

	public void setAnnotationTransforming(boolean transforming) {
		requestRendering();
	}

	/** Adds a note with the contents at a point of the page last converted, in page pixels at scale 1. */
	public void addAnnotationNote(String subject, String contents, int x, int y) {
		int page = pdf.isValidPage(lastConvertedPage) ? lastConvertedPage : getPage();
		getAnnotationService().addNote(subject == null || subject.isEmpty() ? null : subject, contents, page, 1, x, y);
		requestRendering();
	}

	public boolean isTextMarkupAnnotation(int page, String nm) {
		return getAnnotationService().isTextMarkupAnnotation(page, nm);
	}

	public String getAnnotationType(int page, String nm) {
		return getAnnotationService().getAnnotationType(page, nm);
	}

	public int getAnnotationColor(int page, String nm) {
		Integer color = getAnnotationService().getAnnotationColor(page, nm);
		return color == null ? 0 : color;
	}

	public String getAnnotationContents(int page, String nm) {
		return getAnnotationService().getAnnotationContents(page, nm);
	}

	public String getAnnotationMarkedTextString(int page, String nm) {
		return getAnnotationService().getAnnotationMarkedTextString(page, nm);
	}

	public void updateAnnotationColor(int page, String nm, int color) {
		getAnnotationService().updateAnnotationColor(page, nm, color);
		requestRendering();
	}

	public void updateAnnotationContents(int page, String nm, String contents) {
		getAnnotationService().updateAnnotationContents(page, nm, contents);
	}

	public void deleteAnnotation(int page, String nm) {
		if (nm != null && nm.equals(getSelectedAnnotationId())) deselectAnnotation();
		getAnnotationService().removeAnnotation(page, nm);
		requestRendering();
	}

	/** Removes every annotation of the document. */
	public void deleteAllAnnotation() {
		if (isAnnotationSelected()) deselectAnnotation();
		getAnnotationService().removeAllAnnotations(false, true);
		requestRendering();
	}

	/** Imports annotations from an XFDF document. */
	public void importXFDF(InputStream xfdf) {
		try {
			getAnnotationService().importFromXFDF(new XMLManager(xfdf));
		} catch (Exception e) {
			LogUtil.e(e);
		}
		requestRendering();
	}

	//
	// freehand drawing
	//

	public void addAnnotationFreehandStart() {
		if (creatingInk != null || !isOpened()) return;
		creatingInk = getAnnotationService().addFreehandStart(getPage());
		redoStrokes.clear();
		if (freehandListener != null) freehandListener.onStart(getPage(), creatingInk.getNm());
	}

	public boolean isNowCreatingAnnotationFreehand() {
		return creatingInk != null;
	}

	public void setFreehandAnnotationDrawingColor(int color) {
		LibConfiguration.ANNOTATION_COLOR_FREEHAND = color;
		if (creatingInk != null) creatingInk.setArgb(color);
	}

	public void setFreehandAnnotationDrawingStrokeWidth(int width) {
		LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND = width;
		if (creatingInk != null) creatingInk.setBorderWidth(width);
	}

	private boolean drawFreehand(MotionEvent event) {
		int page = creatingInk.getPage();
		RectF box = pageBox(page);
		float x = event.getX() - box.left, y = event.getY() - box.top, zoom = getZoom();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				creatingInk.newLineStart(x, y, zoom);
				if (freehandListener != null) freehandListener.onNewLineStart();
				break;
			case MotionEvent.ACTION_MOVE:
				creatingInk.newLineAppend(x, y, zoom);
				break;
			case MotionEvent.ACTION_UP:
				creatingInk.newLineAppend(x, y, zoom);
				creatingInk.newLineEnd();
				redoStrokes.clear();
				if (freehandListener != null) freehandListener.onNewLine(creatingInk.getNm());
				break;
		}
		requestRendering();
		return true;
	}

	public boolean addAnnotationFreehandCanUndo() {
		return creatingInk != null && !creatingInk.getInkList().isEmpty();
	}

	public void addAnnotationFreehandUndo() {
		if (!addAnnotationFreehandCanUndo()) return;
		List<double[]> strokes = new ArrayList<double[]>(creatingInk.getInkList());
		redoStrokes.add(strokes.remove(strokes.size() - 1));
		creatingInk.setInkList(strokes);
		if (freehandListener != null) freehandListener.onUndo(creatingInk.getNm());
		requestRendering();
	}

	public void addAnnotationFreehandRedo() {
		if (creatingInk == null || redoStrokes.isEmpty()) return;
		List<double[]> strokes = new ArrayList<double[]>(creatingInk.getInkList());
		strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
		creatingInk.setInkList(strokes);
		if (freehandListener != null) freehandListener.onRedo(creatingInk.getNm());
		requestRendering();
	}

	/** Keeps the drawing as an ink annotation. */
	public void addAnnotationFreehandEndConfirm() {
		InkAnnotation ink = creatingInk;
		if (ink == null) return;
		creatingInk = null;
		getAnnotationService().addFreehandEndConfirm(ink);
		if (freehandListener != null) freehandListener.onEndConfirm(ink.getNm());
		requestRendering();
	}

	/** Drops the drawing. */
	public void addAnnotationFreehandEndCancel() {
		InkAnnotation ink = creatingInk;
		if (ink == null) return;
		creatingInk = null;
		getAnnotationService().addFreehandEndCancel(ink);
		if (freehandListener != null) freehandListener.onEndCancel(ink.getPage(), ink.getNm());
		requestRendering();
	}

	//
	// bookmarks, outline, thumbnails
	//

	public boolean hasBookmarkAtPage(int page) {
		return getBookmarkService().isBookmarked(page);
	}

	public void removeBookmarkAtPage(int page) {
		getBookmarkService().removeBookmark(page);
	}

	/** The kids of an outline entry, or the top entries for null; null when the document has no outline. */
	public List<Outline> outlineGetKidObjects(Outline parent) {
		if (outlineRoots == null) {
			outlineRoots = pdf.getOutline();
			if (outlineRoots == null) return null;
		}
		List<PDF.OutlineItem> items = parent == null ? outlineRoots : outlineItems.get(parent.getId()).kids;
		List<Outline> result = new ArrayList<Outline>();
		for (PDF.OutlineItem item : items) {
			int id = outlineItems.size() + 1;
			outlineItems.put(id, item);
			result.add(new Outline(id, item.title));
		}
		return result;
	}

	public int outlineGetDestPage(int id) {
		PDF.OutlineItem item = outlineItems.get(id);
		return item == null ? 0 : item.destPage;
	}

	/** The page drawn size pixels wide. */
	public Bitmap thumbnail(int page, int size) {
		return pdf.getLegacyThumbnailedBitmap(page, size);
	}

	//
	// read aloud
	//

	public List<TextParagraph> getTextParagraphList(int page) {
		return pdf.isValidPage(page) ? pdf.getTextParagraphs(page) : new ArrayList<TextParagraph>();
	}

	/** Marks the paragraph being read. */
	public void highlightPageText(int page, TextParagraph paragraph) {
		readAloudPage = page;
		readAloudQuads = paragraph.getLines();
		requestRendering();
	}

	public void clearPageTextHighlight() {
		readAloudQuads = null;
		requestRendering();
	}

	List<QuadrangleSelection> readAloudHighlight(int page) {
		return page == readAloudPage ? readAloudQuads : null;
	}

	//
	// media: the engine plays media annotations; none play here
	//

	/** The playable media of the document, handed over on the main thread. */
	public void asyncGetMultimediaList(final Workable<PlayableMediaInfo[]> workable) {
		pdf.getActionService().asyncGetScreenAnnotationPlayList(new Workable<PlayableMediaInfo[]>() {
			public void work(final PlayableMediaInfo[] infos) {
				mainHandler.post(new Runnable() {
					public void run() {
						workable.work(infos);
					}
				});
			}
		}, false, false);
	}

	public boolean isContinuousAudioPlayMode() {
		return continuousAudioPlayMode;
	}

	public void setContinuousAudioPlayMode(boolean continuous) {
		this.continuousAudioPlayMode = continuous;
	}

	public void setContinuousAudioPlayCompleted(Runnable completed) {
		this.continuousAudioPlayCompleted = completed;
	}

	public boolean isMediaActivated() {
		return false;
	}

	public boolean isMediaActivatedAsPlaying() {
		return false;
	}

	public boolean isMediaActivatedAsPausing() {
		return false;
	}

	public boolean isMediaListActivated() {
		return false;
	}

	public int getMediaDuration() {
		return 0;
	}

	public int getMediaCurrentPosition() {
		return 0;
	}

	public void mediaSeekTo(int position) {
	}

	public void mediaPause() {
	}

	public void mediaResume() {
	}

	public void mediaStop() {
	}

	public void mediaAllStop() {
	}

	public void mediaListStop() {
	}

	public TransitionService getPageFoldingService() {
		return transitionService;
	}

	public TransitionService getPageTransitionService() {
		return transitionService;
	}

	public void invokeLinkedAnimationObject(int page, int refNum) {
		invokeLinkedAnimationObject(page, refNum, 2);
	}

	public void invokeLinkedAnimationObject(int page, int refNum, int animationType) {
	}

	//
	// PDF.Viewer
	//

	@Override
	public void jsMessageCallbackExternal(String message) {
	}

	@Override
	public void jsMessageCallbackInternal(String message) {
	}

	@Override
	public void requestInvokeLinkedAnimationObject(int page, int refNum, int animationType) {
		invokeLinkedAnimationObject(page, refNum, animationType);
	}

	//
	// ActionWorker: links; the rest is the engine's
	//

	private void linkTapped(final Action action) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!LibConfiguration.USE_DEFAULT_LINK_ACTION && viewListener != null) {
					PDFViewEvent event = event(null);
					event.link = action;
					viewListener.onLinkTapped(event);
				} else if (action.isForPage()) {
					page(action.getDestPage());
				} else if (action.getDestURI() != null) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.getDestURI())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		});
	}

	@Override
	public void actionExecuteGoto(Action action) {
		linkTapped(action);
	}

	@Override
	public void actionExecuteURI(Action action) {
		linkTapped(action);
	}

	@Override
	public void actionExecuteGotoR(Action action) {
	}

	@Override
	public void actionExecuteNamed(Action action, int pageMoveDirection) {
	}

	@Override
	public void actionExecuteLaunch(Action action) {
	}

	@Override
	public void actionExecuteMultimedia(Action action, String operation, int pageMoveDirection, ActionDraft draft) {
	}

	@Override
	public void actionExecuteRichmedia(Action action, String command, int pageMoveDirection, ActionDraft draft, Action origin) {
	}

	@Override
	public void actionExecuteHide(Action action) {
	}

	@Override
	public void actionExecuteFileAttachment(Action action) {
	}

	@Override
	public void actionExecuteScrollLock(Annotation annotation) {
	}

	//
	// RenderedPDF
	//

	@Override
	public float getBasicZoom() {
		return getZoom();
	}

	@Override
	public float getBasicZoom(int page) {
		return getZoom();
	}

	@Override
	public boolean isInnerOfBasicZoom() {
		return true;
	}

	@Override
	public boolean isEbookMode() {
		return GlobalConfigurationService.getInstance().isEbookMode();
	}

	@Override
	public Point getRenderedTileSize() {
		return new Point(256, 256);
	}

	@Override
	public Point getTileStartAdj(int page, float zoom) {
		return new Point(0, 0);
	}

	@Override
	public void forceClearAllRenderData(boolean removeNative) {
		if (inner.isValidSurface()) inner.clearPrevRenderPage();
		requestRendering();
	}

	@Override
	public void swapRenderPage(int page, float zoom, boolean clearNativeManagedTile) {
		page(page);
	}

	@Override
	public void setContinuousRendering(boolean continuous) {
	}

	@Override
	public float rsX2pdfX(float x) {
		return x - pageBox(getPage()).left;
	}

	@Override
	public float rsY2pdfY(float y) {
		return y - pageBox(getPage()).top;
	}

	@Override
	public int width() {
		return getWidth();
	}
}
