/*
 * open always calls close first, then loads through PDFBox's Loader (reading a stream fully into
 * bytes), swaps in the document, renderer, uids and page 1 under the shared lock, creates the
 * annotation and text search services and tells a copy of the listener list onOpen, then
 * onPDFReady. close sets readyForClose, fires onClose while the document is still open, then
 * closes it and clears the page texts, annotations and bookmarks. Page text and annotations are
 * built per page on first use and cached by page number. The flat text and its per-character word
 * and glyph indexes feed search, carets, ranges and highlight quadrilaterals.
 */
package udk.android.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.ActionService;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.ClosedFigureAnnotation;
import udk.android.reader.pdf.annotation.FileAttachmentAnnotation;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.annotation.HighlightAnnotation;
import udk.android.reader.pdf.annotation.ImageAnnotation;
import udk.android.reader.pdf.annotation.InkAnnotation;
import udk.android.reader.pdf.annotation.InstantAnnotation;
import udk.android.reader.pdf.annotation.LineAnnotation;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.annotation.MeasureAnnotation;
import udk.android.reader.pdf.annotation.PolygonAnnotation;
import udk.android.reader.pdf.annotation.Reply;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.pdf.annotation.StrikeOutAnnotation;
import udk.android.reader.pdf.annotation.TextAnnotation;
import udk.android.reader.pdf.annotation.TextMarkupAnnotation;
import udk.android.reader.pdf.annotation.TextWidgetAnnotation;
import udk.android.reader.pdf.annotation.UnderlineAnnotation;
import udk.android.reader.pdf.fileattachment.DocumentAttachedFile;
import udk.android.reader.pdf.fileattachment.FileAttachmentService;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.pdf.form.PDFSignData;
import udk.android.reader.pdf.selection.PDFRectangleList;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.util.LogUtil;

/**
 * Stand-in for the PDF SDK's PDF (not in the tree), the document engine, whose native renderer cannot be had
 * here. Apache PDFBox does the document work: it opens a file or stream, gives the page count and sizes, the
 * text with its positions (search, selection, paragraphs), the outline and the links, and draws a page into
 * an android Bitmap. Annotations live in memory for the open document; the app keeps them as XFDF.
 * Editing the file itself (pages, encryption, signing, forms, media, scripts) is the engine's and is refused.
 * <p>
 * Coordinates: page points with the origin at the bottom left ("pgPts"); view pixels at a page scale with the
 * origin at the top left ("devPts"). Pages are numbered from 1.
 */
public class PDF {

	/** Why a page is drawn. */
	public enum RenderPurpose {BASIC, TILE, THUMBNAIL}

	/** Where the open document came from. */
	public enum OpenFrom {File, Stream, FastopenStream}

	/** The view that shows the document. */
	public interface Viewer {
		void jsMessageCallbackExternal(String message);

		void jsMessageCallbackInternal(String message);

		void requestInvokeLinkedAnimationObject(int page, int refNum, int animationType);
	}

	/** Draws annotations alone, off the page; the engine's, not here. */
	public interface MultiThreadRenderer {
		Bitmap renderAnnot(Annotation annotation, float scale);

		int getRenderRenderAnnotSlice(int x, int y, int width, int height, double zoom, Bitmap bitmap, int bitmapX, int bitmapY, int bitmapWidth, int bitmapHeight);
	}

	private final Viewer viewer;
	private final Object lock = new Object();
	private final List<PDFListener> listeners = new ArrayList<PDFListener>();

	private PDDocument document;
	private PDFRenderer renderer;
	private String filePath;
	private OpenFrom openFrom;
	private String uidForOpenTime;
	private String uidForState;
	private boolean readyForClose;
	private int page = 1;
	private float zoom = 1;
	private boolean widthFit = true;

	private final Map<Integer, PageText> pageTexts = new HashMap<Integer, PageText>();
	private final Map<Integer, List<Annotation>> annotations = new HashMap<Integer, List<Annotation>>();
	private int nextRefNo = 1;

	private AnnotationService annotationService;
	private ActionService actionService;
	private TextSearchService textSearchService;
	private PageTransformService pageTransformService;
	private FormService formService;
	private FileAttachmentService fileAttachmentService;
	private final BookmarkService bookmarkService = new BookmarkService();
	private final MultiplConfigurationService multiplConfigurationService = new MultiplConfigurationService();
	private final UserDataService userDataService = new UserDataService(this);

	public PDF(Viewer viewer) {
		this.viewer = viewer;
	}

	public Viewer getViewer() {
		return viewer;
	}

	//
	// open and close
	//

	/** Opens a file (path) or a stream; false when it cannot be read or the password is wrong. */
	public boolean open(String environment, String path, InputStream stream, String cacheName, String openPassword, String ownerPassword) {
		return open(environment, path, stream, cacheName, openPassword, ownerPassword, null);
	}

	public boolean open(String environment, String path, InputStream stream, String cacheName) {
		return open(environment, path, stream, cacheName, null, null, null);
	}

	public boolean open(String environment, String path, InputStream stream, String cacheName, String openPassword, String ownerPassword, ExtraOpenOptions options) {
		close();
		String password = openPassword != null ? openPassword : ownerPassword != null ? ownerPassword : "";
		try {
			PDDocument doc;
			if (path != null) {
				doc = Loader.loadPDF(new File(path), password);
				openFrom = OpenFrom.File;
			} else if (stream != null) {
				doc = Loader.loadPDF(IOUtils.toByteArray(stream), password);
				openFrom = OpenFrom.Stream;
			} else {
				return false;
			}
			synchronized (lock) {
				document = doc;
				renderer = new PDFRenderer(doc);
				filePath = path;
				readyForClose = false;
				uidForOpenTime = UUID.randomUUID().toString();
				uidForState = uidForOpenTime;
				page = 1;
			}
		} catch (Exception e) {
			LogUtil.e(e);
			return false;
		}
		getAnnotationService();
		getTextSearchService();
		PDFEvent event = new PDFEvent();
		event.page = page;
		for (PDFListener listener : copyListeners()) listener.onOpen(event);
		for (PDFListener listener : copyListeners()) listener.onPDFReady(event);
		return true;
	}

	public void close() {
		PDDocument doc;
		synchronized (lock) {
			doc = document;
			if (doc == null) return;
			readyForClose = true;
		}
		PDFEvent event = new PDFEvent();
		event.page = page;
		for (PDFListener listener : copyListeners()) listener.onClose(event);
		synchronized (lock) {
			try {
				doc.close();
			} catch (Exception e) {
				LogUtil.e(e);
			}
			document = null;
			renderer = null;
			pageTexts.clear();
			annotations.clear();
			bookmarkService.clear();
		}
	}

	public boolean isOpened() {
		return document != null;
	}

	public boolean isReadyForClose() {
		return readyForClose;
	}

	public boolean isClosedOrReadyForClose() {
		return document == null || readyForClose;
	}

	public OpenFrom getOpenFrom() {
		return openFrom;
	}

	public boolean isOpenedFromPackage() {
		return false;
	}

	public String getFilePath() {
		return filePath;
	}

	/** Changes at every open. */
	public String getUnsafeUidForOpenTime() {
		return uidForOpenTime;
	}

	/** Changes when the pages change, so caches built for them are dropped. */
	public String getUnsafeUidForCurrentStateCaching() {
		return uidForState;
	}

	public void addListener(PDFListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) listeners.add(listener);
		}
	}

	public void removeListener(PDFListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private List<PDFListener> copyListeners() {
		synchronized (listeners) {
			return new ArrayList<PDFListener>(listeners);
		}
	}

	//
	// document information and permissions
	//

	/** A document information entry such as "Title" or "Author", or null. */
	public String lookupDocInfoSL(String name) {
		synchronized (lock) {
			if (document == null) return null;
			PDDocumentInformation info = document.getDocumentInformation();
			return info == null ? null : info.getCustomMetadataValue(name);
		}
	}

	public boolean isEncryptedSL() {
		return document != null && document.isEncrypted();
	}

	public boolean isOwnerPasswordOK() {
		return document != null && document.getCurrentAccessPermission().isOwnerPermission();
	}

	private AccessPermission permission() {
		return document == null ? new AccessPermission() : document.getCurrentAccessPermission();
	}

	public boolean okToPrint() {
		return permission().canPrint();
	}

	public boolean okToCopy() {
		return permission().canExtractContent();
	}

	public boolean okToChange() {
		return permission().canModify();
	}

	public boolean okToAddNotes() {
		return permission().canModifyAnnotations();
	}

	/** The vendor DRM methods of the engine: none here. */
	public int getDRMMethod() {
		return 0;
	}

	public boolean isEncryptedAsStandardDRM() {
		return isEncryptedSL();
	}

	public boolean isEncryptedAsUnidocsDRM() {
		return false;
	}

	/** Whether this is one of the SDK's education PDFs (quizzes, stickers); documents here are not. */
	public boolean isEdupdf() {
		return false;
	}

	public String lookupOriginalDocumentIDInTrailer() {
		return documentId(0);
	}

	public String lookupModifiedDocumentIDInTrailer() {
		return documentId(1);
	}

	private String documentId(int index) {
		synchronized (lock) {
			if (document == null || document.getDocument().getDocumentID() == null) return null;
			org.apache.pdfbox.cos.COSBase id = document.getDocument().getDocumentID().getObject(index);
			return id instanceof org.apache.pdfbox.cos.COSString ? ((org.apache.pdfbox.cos.COSString) id).toHexString() : null;
		}
	}

	//
	// pages and view state
	//

	public int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	public boolean isValidPage(int page) {
		return page >= 1 && page <= getPageCount();
	}

	public int getPage() {
		return page;
	}

	/** Moves to the page, telling the listeners before and after. */
	public void updatePage(int page) {
		if (!isValidPage(page) || page == this.page) return;
		PDFEvent event = new PDFEvent();
		event.page = page;
		event.pageEvented = true;
		for (PDFListener listener : copyListeners()) listener.onStatusChanging(event);
		this.page = page;
		for (PDFListener listener : copyListeners()) listener.onStatusChanged(event);
	}

	public boolean hasNextPage() {
		return isValidPage(page + 1);
	}

	public boolean hasPrevPage() {
		return isValidPage(page - 1);
	}

	/** Whether the page is within a page of the current one (the current pair in double-page view). */
	public boolean isNearPage(int page) {
		return Math.abs(page - this.page) <= (multiplConfigurationService.get_DOUBLE_PAGE_VIEWING() ? 2 : 1);
	}

	public float getZoom() {
		return zoom;
	}

	/** Set by the view: its view pixels per page point. */
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public boolean isWidthFit() {
		return widthFit;
	}

	public boolean isHeightFit() {
		return !widthFit;
	}

	public MultiplConfigurationService getMultiplConfigurationService() {
		return multiplConfigurationService;
	}

	/** In double-page view, whether the page shows on the left of its pair. */
	public boolean isLeftInDoublePageView(int page) {
		return multiplConfigurationService.get_DOUBLE_PAGE_COVER_EXISTS() ? page % 2 == 0 : page % 2 == 1;
	}

	public boolean isLeftInDoublePageView() {
		return isLeftInDoublePageView(page);
	}

	/** The other page of the page's pair in double-page view. */
	public int getOtherPageInDoublePageView(int page) {
		return isLeftInDoublePageView(page) ? page + 1 : page - 1;
	}

	/** The reading direction of the book (1 left to right); the view pages the same way either way. */
	public void setBookReadDirection(Context context, int direction, boolean save) {
	}

	/** Runs the work once the page can be read. */
	public void preparePageAndExecute(int page, Runnable work) {
		if (isValidPage(page) && work != null) work.run();
	}

	private PDPage pdPage(int page) {
		return document.getPage(page - 1);
	}

	/** The page size in points, as shown (cropped and rotated). */
	private float[] pageSize(int page) {
		synchronized (lock) {
			if (document == null || !isValidPage(page)) return new float[]{612, 792};
			PDPage p = pdPage(page);
			PDRectangle box = p.getCropBox();
			int rotation = p.getRotation();
			return rotation % 180 == 0 ? new float[]{box.getWidth(), box.getHeight()} : new float[]{box.getHeight(), box.getWidth()};
		}
	}

	public float getPageWidth100(int page) {
		return pageSize(page)[0];
	}

	public float getPageHeight100(int page) {
		return pageSize(page)[1];
	}

	/** The page width in view pixels at the scale. */
	public int getPageWidth(int page, float scale) {
		return Math.round(pageSize(page)[0] * scale);
	}

	public int getPageHeight(int page, float scale) {
		return Math.round(pageSize(page)[1] * scale);
	}

	public int getSinglePageWidth(int page, float scale) {
		return getPageWidth(page, scale);
	}

	public int getSinglePageHeight(int page, float scale) {
		return getPageHeight(page, scale);
	}

	public float calcurateZoomForWidthFit(int page, int width) {
		return width / pageSize(page)[0];
	}

	public float calcurateZoomForHeightFit(int page, int height) {
		return height / pageSize(page)[1];
	}

	public int getPageRotate(int page) {
		synchronized (lock) {
			return document == null || !isValidPage(page) ? 0 : pdPage(page).getRotation();
		}
	}

	public RectangleSelection getPageCropBoxSL(int page) {
		float[] size = pageSize(page);
		return new RectangleSelection(this, page, new double[]{0, 0, size[0], size[1]});
	}

	public RectangleSelection getPageMediaBoxSL(int page) {
		return getPageCropBoxSL(page);
	}

	//
	// coordinates
	//

	/** Page points (x, y pairs) to view pixels at the scale. */
	public int[] devPts(int page, float scale, double[] pgPts) {
		float height = pageSize(page)[1];
		int[] result = new int[pgPts.length];
		for (int i = 0; i + 1 < pgPts.length; i += 2) {
			result[i] = (int) Math.round(pgPts[i] * scale);
			result[i + 1] = (int) Math.round((height - pgPts[i + 1]) * scale);
		}
		return result;
	}

	/** View pixels (x, y pairs) at the scale to page points. */
	public double[] pgPts(int page, float scale, int[] devPts) {
		float height = pageSize(page)[1];
		double[] result = new double[devPts.length];
		for (int i = 0; i + 1 < devPts.length; i += 2) {
			result[i] = devPts[i] / scale;
			result[i + 1] = height - devPts[i + 1] / scale;
		}
		return result;
	}

	/** A view rectangle at the scale to page points: left, bottom, right, top. */
	public double[] pgPts(int page, float scale, RectF rect) {
		float height = pageSize(page)[1];
		return new double[]{rect.left / scale, height - rect.bottom / scale, rect.right / scale, height - rect.top / scale};
	}

	//
	// drawing
	//

	/** The page drawn at the scale, or null. */
	public Bitmap getRenderedBitmap(int page, float scale, RenderPurpose purpose) {
		BufferedImage image;
		synchronized (lock) {
			if (renderer == null || !isValidPage(page)) return null;
			try {
				image = renderer.renderImage(page - 1, scale);
			} catch (Exception e) {
				LogUtil.e(e);
				return null;
			}
		}
		int w = image.getWidth(), h = image.getHeight();
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/** A part of the page drawn at the scale: the rectangle x, y, width, height in view pixels. */
	public Bitmap getRenderedBitmap(int page, float scale, int x, int y, int width, int height, RenderPurpose purpose) {
		Bitmap whole = getRenderedBitmap(page, scale, purpose);
		if (whole == null) return null;
		x = Math.max(0, Math.min(x, whole.getWidth() - 1));
		y = Math.max(0, Math.min(y, whole.getHeight() - 1));
		width = Math.max(1, Math.min(width, whole.getWidth() - x));
		height = Math.max(1, Math.min(height, whole.getHeight() - y));
		Bitmap part = Bitmap.createBitmap(whole, x, y, width, height);
		if (part != whole) whole.recycle();
		return part;
	}

	/** A tile of width by height at x, y for a page drawn width by height at the scale. */
	public Bitmap getRenderedBitmap(int page, float scale, int pageWidth, int pageHeight, int width, int height, int x, int y, RenderPurpose purpose) {
		return getRenderedBitmap(page, scale, x, y, width, height, purpose);
	}

	public Bitmap getRenderedSinglePageBitmap(int page, float scale, RenderPurpose purpose) {
		return getRenderedBitmap(page, scale, purpose);
	}

	/** The page drawn size pixels wide. */
	public Bitmap getLegacyThumbnailedBitmap(int page, int size) {
		return getLegacyThumbnailedBitmap(page, size, false);
	}

	public Bitmap getLegacyThumbnailedBitmap(int page, int size, boolean withAnnotations) {
		return getRenderedBitmap(page, size / pageSize(page)[0], RenderPurpose.THUMBNAIL);
	}

	/** The engine's tile caches: none here. */
	public Bitmap getRenderedBitmapIfNRDSCached(int page, float scale, int x, int y, int width, int height, RenderPurpose purpose) {
		return null;
	}

	public Bitmap getRenderedBitmapIfParserLibraryCached(int page, float scale, int x, int y, int width, int height, RenderPurpose purpose) {
		return null;
	}

	/** Draws a tile into the engine's native tile store: none here. */
	public void renderSliceAndRegistNativeManageSL(int page, float scale, int x, int y, int width, int height, RenderPurpose purpose) {
	}

	public boolean nrdsContainsTileRenderDataSL(int page, float scale, int x, int y, int width, int height) {
		return false;
	}

	public void nrdsRemoveTileRenderDataSL(float scale, int page) {
	}

	public void nrdsClearTileRenderDataSL(float scale) {
	}

	public boolean isNrdsMoreCachePossible() {
		return false;
	}

	public MultiThreadRenderer getPDFBitmapMultiThreadRenderer() {
		return null;
	}

	public void abortRenderingSL() {
	}

	public boolean isNowRendering() {
		return false;
	}

	public boolean isNowSaveProcessing() {
		return false;
	}

	public boolean isNowHasHighPriorityWorkingThanRender() {
		return false;
	}

	//
	// text
	//

	/** A character on a page, in shown page points with the origin at the top left. */
	private static final class Glyph {
		final String text;
		final float left, top, right, bottom;

		Glyph(String text, float left, float top, float right, float bottom) {
			this.text = text;
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	private static final class Word {
		final List<Glyph> glyphs = new ArrayList<Glyph>();
		int line;
		int paragraph;
	}

	/** A page's words in reading order, and its text with each character's word and place. */
	private static final class PageText {
		final List<Word> words = new ArrayList<Word>();
		String flat = "";
		int[] flatWord = new int[0];
		int[] flatChar = new int[0];

		void index() {
			StringBuilder sb = new StringBuilder();
			List<int[]> map = new ArrayList<int[]>();
			for (int w = 0; w < words.size(); w++) {
				if (w > 0) {
					sb.append(words.get(w).line != words.get(w - 1).line ? '\n' : ' ');
					map.add(new int[]{-1, -1});
				}
				List<Glyph> glyphs = words.get(w).glyphs;
				for (int c = 0; c < glyphs.size(); c++) {
					String t = glyphs.get(c).text;
					for (int k = 0; k < t.length(); k++) {
						sb.append(t.charAt(k));
						map.add(new int[]{w, c});
					}
				}
			}
			flat = sb.toString();
			flatWord = new int[map.size()];
			flatChar = new int[map.size()];
			for (int i = 0; i < map.size(); i++) {
				flatWord[i] = map.get(i)[0];
				flatChar[i] = map.get(i)[1];
			}
		}
	}

	private PageText pageText(final int page) {
		synchronized (lock) {
			PageText cached = pageTexts.get(page);
			if (cached != null || document == null || !isValidPage(page)) return cached == null ? new PageText() : cached;
			final PageText result = new PageText();
			try {
				PDFTextStripper stripper = new PDFTextStripper() {
					int line, paragraph;

					@Override
					protected void writeString(String text, List<TextPosition> positions) {
						Word word = new Word();
						for (TextPosition p : positions) {
							String unicode = p.getUnicode();
							if (unicode == null || unicode.trim().isEmpty()) {
								if (!word.glyphs.isEmpty()) {
									add(word);
									word = new Word();
								}
								continue;
							}
							float h = Math.max(p.getHeightDir(), p.getFontSizeInPt() * 0.7f);
							word.glyphs.add(new Glyph(unicode, p.getXDirAdj(), p.getYDirAdj() - h, p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj() + h * 0.25f));
						}
						if (!word.glyphs.isEmpty()) add(word);
					}

					private void add(Word word) {
						word.line = line;
						word.paragraph = paragraph;
						result.words.add(word);
					}

					@Override
					protected void writeLineSeparator() {
						line++;
					}

					@Override
					protected void writeParagraphStart() {
						paragraph++;
					}
				};
				stripper.setSortByPosition(true);
				stripper.setStartPage(page);
				stripper.setEndPage(page);
				stripper.getText(document);
			} catch (Exception e) {
				LogUtil.e(e);
			}
			result.index();
			pageTexts.put(page, result);
			return result;
		}
	}

	/** The page's text, lines ending with a line break. */
	public String getPageTextSL(int page) {
		return pageText(page).flat;
	}

	/** The text between two caret positions (both included), words outside the page clamped. */
	public String getTextInRange(int page, CaretPosition from, CaretPosition to) {
		PageText text = pageText(page);
		int a = flatIndex(text, from, false), b = flatIndex(text, to, true);
		if (a < 0 || b < 0) return null;
		if (a > b) {
			int t = a;
			a = b;
			b = t;
		}
		return text.flat.substring(a, b + 1).replace('\n', ' ');
	}

	private static int flatIndex(PageText text, CaretPosition position, boolean last) {
		if (text.words.isEmpty()) return -1;
		int w = Math.max(0, Math.min(position.wordIndex, text.words.size() - 1));
		int glyphs = text.words.get(w).glyphs.size();
		int c = position.wordIndex >= text.words.size() ? glyphs - 1 : position.wordIndex < 0 ? 0 : Math.max(0, Math.min(position.charIndex, glyphs - 1));
		int found = -1;
		for (int i = 0; i < text.flat.length(); i++) {
			if (text.flatWord[i] == w && text.flatChar[i] == c) {
				found = i;
				if (!last) break;
			}
		}
		return found;
	}

	/** The caret at a view point at the scale: the character under it, or the nearest on the nearest line. */
	public CaretPosition findCaretPos(int page, float scale, PointF point) {
		return caretAt(page, point.x / scale, point.y / scale, Float.MAX_VALUE);
	}

	/** The caret at a point in page pixels at scale 1, within the margin. */
	public CaretPosition findCaretPos(int page, float x, float y, float margin) {
		return caretAt(page, x, y, margin);
	}

	private CaretPosition caretAt(int page, float x, float y, float margin) {
		PageText text = pageText(page);
		CaretPosition best = null;
		double bestDistance = Double.MAX_VALUE;
		for (int w = 0; w < text.words.size(); w++) {
			List<Glyph> glyphs = text.words.get(w).glyphs;
			for (int c = 0; c < glyphs.size(); c++) {
				Glyph g = glyphs.get(c);
				double dx = x < g.left ? g.left - x : x > g.right ? x - g.right : 0;
				double dy = y < g.top ? g.top - y : y > g.bottom ? y - g.bottom : 0;
				double distance = dy * 1000 + dx;
				if (distance < bestDistance && dx <= margin && dy <= margin) {
					bestDistance = distance;
					best = new CaretPosition(w, c);
				}
			}
		}
		return best;
	}

	/** The places of the text from one caret to another, one quadrilateral per line. */
	public List<QuadrangleSelection> getHighlightInRange(int page, CaretPosition from, CaretPosition to) {
		PageText text = pageText(page);
		int a = flatIndex(text, from, false), b = flatIndex(text, to, true);
		if (a < 0 || b < 0) return new ArrayList<QuadrangleSelection>();
		return quads(page, text, Math.min(a, b), Math.max(a, b));
	}

	private List<QuadrangleSelection> quads(int page, PageText text, int from, int to) {
		List<QuadrangleSelection> result = new ArrayList<QuadrangleSelection>();
		float height = pageSize(page)[1];
		RectF box = null;
		int line = -1;
		for (int i = from; i <= to; i++) {
			if (text.flatWord[i] < 0) continue;
			Word word = text.words.get(text.flatWord[i]);
			Glyph g = word.glyphs.get(text.flatChar[i]);
			if (box != null && word.line != line) {
				result.add(quad(page, height, box));
				box = null;
			}
			line = word.line;
			if (box == null) box = new RectF(g.left, g.top, g.right, g.bottom);
			else box.union(g.left, g.top, g.right, g.bottom);
		}
		if (box != null) result.add(quad(page, height, box));
		return result;
	}

	private QuadrangleSelection quad(int page, float height, RectF box) {
		return new QuadrangleSelection(this, page, new double[]{
				box.left, height - box.top, box.right, height - box.top,
				box.left, height - box.bottom, box.right, height - box.bottom});
	}

	private List<int[]> findMatches(int page, String word, boolean caseSensitive, boolean wholeWord) {
		List<int[]> result = new ArrayList<int[]>();
		if (word == null || word.length() == 0) return result;
		String flat = pageText(page).flat.replace('\n', ' ');
		String haystack = caseSensitive ? flat : flat.toLowerCase();
		String needle = caseSensitive ? word : word.toLowerCase();
		for (int i = haystack.indexOf(needle); i >= 0; i = haystack.indexOf(needle, i + 1)) {
			int end = i + needle.length();
			if (wholeWord && ((i > 0 && Character.isLetterOrDigit(haystack.charAt(i - 1))) || (end < haystack.length() && Character.isLetterOrDigit(haystack.charAt(end))))) {
				continue;
			}
			result.add(new int[]{i, end - 1});
		}
		return result;
	}

	public boolean fastFindTextInPage(int page, String word, boolean caseSensitive, boolean wholeWord, int option) {
		return !findMatches(page, word, caseSensitive, wholeWord).isEmpty();
	}

	/** Every occurrence of the word on the page, one selection per line it covers. */
	public List<QuadrangleSelection> findTextInPageSL(int page, String word, boolean caseSensitive, boolean wholeWord, int option) {
		List<QuadrangleSelection> result = new ArrayList<QuadrangleSelection>();
		PageText text = pageText(page);
		for (int[] match : findMatches(page, word, caseSensitive, wholeWord)) {
			result.addAll(quads(page, text, match[0], match[1]));
		}
		return result;
	}

	/** The words whose characters lie in the view rectangle at the scale. */
	public List<String> getWordsInRect(int page, float scale, RectF rect) {
		List<String> result = new ArrayList<String>();
		for (Word word : pageText(page).words) {
			StringBuilder sb = new StringBuilder();
			for (Glyph g : word.glyphs) {
				if (RectF.intersects(rect, new RectF(g.left * scale, g.top * scale, g.right * scale, g.bottom * scale))) sb.append(g.text);
			}
			if (sb.length() > 0) result.add(sb.toString());
		}
		return result;
	}

	/** The page's paragraphs, in reading order. */
	public List<TextParagraph> getTextParagraphs(int page) {
		List<TextParagraph> result = new ArrayList<TextParagraph>();
		PageText text = pageText(page);
		int start = 0;
		for (int w = 1; w <= text.words.size(); w++) {
			if (w == text.words.size() || text.words.get(w).paragraph != text.words.get(start).paragraph) {
				CaretPosition from = new CaretPosition(start, 0);
				CaretPosition to = new CaretPosition(w - 1, text.words.get(w - 1).glyphs.size() - 1);
				result.add(new TextParagraph(page, getTextInRange(page, from, to), from, to, getHighlightInRange(page, from, to)));
				start = w;
			}
		}
		return result;
	}

	/** The bounds of the text block under the view rectangle at the scale, or null. */
	public RectangleSelection getHittedTextBlockBounds(int page, float scale, RectF rect, boolean expand) {
		RectF hit = null;
		for (Word word : pageText(page).words) {
			for (Glyph g : word.glyphs) {
				RectF r = new RectF(g.left * scale, g.top * scale, g.right * scale, g.bottom * scale);
				if (RectF.intersects(rect, r)) {
					if (hit == null) hit = r;
					else hit.union(r);
				}
			}
		}
		return hit == null ? null : new RectangleSelection(this, page, pgPts(page, scale, hit));
	}

	/** Styled text is the engine's: a column gets nothing more. */
	public void lookupStyledTextInColumn(TextColumn column) {
	}

	/** Image areas are the engine's: none found here. */
	public List<RectangleSelection> getImageBlockList(int page) {
		return new ArrayList<RectangleSelection>();
	}

	//
	// outline
	//

	/** One outline entry: its title, its kids and the page it goes to (0 when none). */
	public static final class OutlineItem {
		public final String title;
		public final int destPage;
		public final List<OutlineItem> kids = new ArrayList<OutlineItem>();

		OutlineItem(String title, int destPage) {
			this.title = title;
			this.destPage = destPage;
		}
	}

	/** The outline's top entries, or null when the document has none. */
	public List<OutlineItem> getOutline() {
		synchronized (lock) {
			if (document == null || document.getDocumentCatalog().getDocumentOutline() == null) return null;
			List<OutlineItem> result = new ArrayList<OutlineItem>();
			addOutlineKids(document.getDocumentCatalog().getDocumentOutline(), result);
			return result;
		}
	}

	private void addOutlineKids(PDOutlineNode node, List<OutlineItem> into) {
		for (PDOutlineItem item : node.children()) {
			int dest = 0;
			try {
				PDPage target = item.findDestinationPage(document);
				if (target != null) dest = document.getPages().indexOf(target) + 1;
			} catch (Exception e) {
				LogUtil.d(e);
			}
			OutlineItem entry = new OutlineItem(item.getTitle(), dest);
			addOutlineKids(item, entry.kids);
			into.add(entry);
		}
	}

	/** The outline as XML: nested item elements with title and page. */
	public String getOutlineXMLSL() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><outline>");
		List<OutlineItem> items = getOutline();
		if (items != null) appendOutlineXml(items, sb);
		return sb.append("</outline>").toString();
	}

	private static void appendOutlineXml(List<OutlineItem> items, StringBuilder sb) {
		for (OutlineItem item : items) {
			String title = item.title == null ? "" : item.title.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
			sb.append("<item title=\"").append(title).append("\" page=\"").append(item.destPage).append("\">");
			appendOutlineXml(item.kids, sb);
			sb.append("</item>");
		}
	}

	//
	// annotations, kept in memory for the open document
	//

	private List<Annotation> pageAnnotations(int page) {
		synchronized (lock) {
			List<Annotation> list = annotations.get(page);
			if (list == null) {
				list = new ArrayList<Annotation>();
				annotations.put(page, list);
				if (document != null && isValidPage(page)) loadFileAnnotations(page, list);
			}
			return list;
		}
	}

	/** Takes the links, text markups and notes the file itself carries. */
	private void loadFileAnnotations(int page, List<Annotation> into) {
		try {
			for (PDAnnotation a : pdPage(page).getAnnotations()) {
				PDRectangle r = a.getRectangle();
				if (r == null) continue;
				double[] rect = {r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY()};
				Annotation annotation = null;
				if (a instanceof PDAnnotationLink) {
					annotation = new LinkAnnotation(this, page, rect);
					Action action = linkAction((PDAnnotationLink) a, annotation);
					if (action == null) continue;
					annotation.setAction(null, action);
				} else if (a instanceof PDAnnotationTextMarkup) {
					float[] q = ((PDAnnotationTextMarkup) a).getQuadPoints();
					double[] quads = q == null ? null : new double[q.length];
					for (int i = 0; quads != null && i < q.length; i++) quads[i] = q[i];
					String subtype = a.getSubtype();
					annotation = "Underline".equals(subtype) ? new UnderlineAnnotation(this, page, rect, quads)
							: "StrikeOut".equals(subtype) ? new StrikeOutAnnotation(this, page, rect, quads)
							: new HighlightAnnotation(this, page, rect, quads);
				} else if (a instanceof PDAnnotationText) {
					annotation = new TextAnnotation(this, page, rect, ((PDAnnotationText) a).getName());
				}
				if (annotation == null) continue;
				if (a.getColor() != null && a.getColor().getComponents().length >= 3) {
					float[] c = a.getColor().getComponents();
					annotation.setArgb(android.graphics.Color.rgb((int) (c[0] * 255), (int) (c[1] * 255), (int) (c[2] * 255)));
				}
				if (a instanceof PDAnnotationMarkup) {
					PDAnnotationMarkup m = (PDAnnotationMarkup) a;
					annotation.setAlpha((int) (m.getConstantOpacity() * 255));
					annotation.setAuthor(m.getTitlePopup());
					annotation.setSubject(m.getSubject());
				}
				annotation.setContents(a.getContents());
				annotation.setNm(a.getAnnotationName() != null ? a.getAnnotationName() : UUID.randomUUID().toString());
				annotation.setRefNo(nextRefNo++);
				annotation.setDetailLookuped(true);
				into.add(annotation);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	private Action linkAction(PDAnnotationLink link, Annotation caller) throws Exception {
		PDAction action = link.getAction();
		PDDestination dest = link.getDestination();
		if (action instanceof PDActionURI) {
			Action result = new Action(this, caller, Action.KIND_URI);
			result.setDestURI(((PDActionURI) action).getURI());
			return result;
		}
		if (action instanceof PDActionGoTo) dest = ((PDActionGoTo) action).getDestination();
		if (dest instanceof PDNamedDestination) dest = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
		if (dest instanceof PDPageDestination) {
			int index = ((PDPageDestination) dest).retrievePageNumber();
			if (index < 0) return null;
			Action result = new Action(this, caller, Action.KIND_GOTO);
			result.setDestPage(index + 1);
			return result;
		}
		return null;
	}

	private boolean addAnnotation(Annotation annotation) {
		if (!isValidPage(annotation.getPage()) || annotation instanceof InstantAnnotation) return false;
		List<Annotation> list = pageAnnotations(annotation.getPage());
		synchronized (lock) {
			if (!list.contains(annotation)) {
				annotation.setRefNo(nextRefNo++);
				list.add(annotation);
			}
		}
		return true;
	}

	/** A new look-up of the page's annotations. */
	public PageAnnotations getPageAnnotations(int page, int lookupFlag) {
		PageAnnotations result = new PageAnnotations(lookupFlag);
		for (Annotation annotation : getAnnotations(page)) result.addIfValid(annotation);
		return result;
	}

	public List<Annotation> getAnnotations(int page) {
		synchronized (lock) {
			return new ArrayList<Annotation>(pageAnnotations(page));
		}
	}

	/** The annotation of the page with the name, or null. */
	public Annotation getAnnotation(int page, String nm) {
		if (nm == null) return null;
		for (Annotation annotation : getAnnotations(page)) {
			if (nm.equals(annotation.getNm())) return annotation;
		}
		return null;
	}

	public int annotGetRefNumFromNm(int page, String nm) {
		Annotation annotation = getAnnotation(page, nm);
		return annotation == null ? 0 : annotation.getRefNo();
	}

	private Annotation byRef(int page, int refNo) {
		for (Annotation annotation : getAnnotations(page)) {
			if (annotation.getRefNo() == refNo) return annotation;
		}
		return null;
	}

	public boolean addTextMarkup(TextMarkupAnnotation annotation, CaretPosition from, CaretPosition to) {
		List<QuadrangleSelection> lines = getHighlightInRange(annotation.getPage(), from, to);
		if (lines.isEmpty()) return false;
		double[] quads = new double[lines.size() * 8];
		for (int i = 0; i < lines.size(); i++) System.arraycopy(lines.get(i).getPgPts(), 0, quads, i * 8, 8);
		annotation.setQuadPoints(quads);
		return addAnnotation(annotation);
	}

	public void updateTextMarkupAnnotationPoints(TextMarkupAnnotation annotation, double[] quads) {
		annotation.setQuadPoints(quads);
	}

	/** The text a markup covers, one piece per line. */
	public List<String> getMarkedText(TextMarkupAnnotation annotation) {
		List<String> result = new ArrayList<String>();
		double[] q = annotation.getQuadPoints();
		if (q == null) return result;
		for (int i = 0; i + 7 < q.length; i += 8) {
			double[] box = {Math.min(q[i], q[i + 4]), Math.min(q[i + 5], q[i + 7]), Math.max(q[i + 2], q[i + 6]), Math.max(q[i + 1], q[i + 3])};
			int[] d = devPts(annotation.getPage(), 1, box);
			RectF rect = new RectF(d[0] + 0.5f, d[3] + 0.5f, d[2] - 0.5f, d[1] - 0.5f);
			StringBuilder sb = new StringBuilder();
			for (String word : getWordsInRect(annotation.getPage(), 1, rect)) {
				if (sb.length() > 0) sb.append(' ');
				sb.append(word);
			}
			result.add(sb.toString());
		}
		return result;
	}

	/** A note of TextAnnotation.ICON_SIZE points centred on the view point at the scale. */
	public boolean addNote(TextAnnotation annotation, float scale, int centerX, int centerY) {
		double[] center = pgPts(annotation.getPage(), scale, new int[]{centerX, centerY});
		double half = TextAnnotation.ICON_SIZE / 2.0;
		annotation.setPgPts(new double[]{center[0] - half, center[1] - half, center[0] + half, center[1] + half});
		return addAnnotation(annotation);
	}

	public boolean addInk(InkAnnotation annotation) {
		return !annotation.getInkList().isEmpty() && addAnnotation(annotation);
	}

	public void updateInkAnnotationPoints(InkAnnotation annotation, List<double[]> inks) {
		annotation.setInkList(inks);
	}

	public boolean addClosedFigure(ClosedFigureAnnotation annotation) {
		return addAnnotation(annotation);
	}

	public boolean addPolygon(PolygonAnnotation annotation) {
		return addAnnotation(annotation);
	}

	public void updatePolygonAnnotationPoints(PolygonAnnotation annotation, List<double[]> vertices) {
		annotation.setVertices(vertices);
	}

	public boolean addImage(ImageAnnotation annotation) {
		return annotation.getSrc() != null && addAnnotation(annotation);
	}

	/** Writes the stamp's image as PNG. */
	public boolean getAnnotationImageData(ImageAnnotation annotation, OutputStream out) {
		return annotation.getSrc() != null && annotation.getSrc().compress(Bitmap.CompressFormat.PNG, 100, out);
	}

	public boolean addFileAttachment(FileAttachmentAnnotation annotation, float scale, int centerX, int centerY, boolean fireEvents) {
		if (annotation.getSrcPath() == null || !new File(annotation.getSrcPath()).exists()) return false;
		double[] center = pgPts(annotation.getPage(), scale, new int[]{centerX, centerY});
		annotation.setPgPts(new double[]{center[0] - 10, center[1] - 10, center[0] + 10, center[1] + 10});
		return addAnnotation(annotation);
	}

	/** Embedding media is the engine's: refused. */
	public boolean addScreen(ScreenAnnotation annotation, File mediaFile, String mediaType, Bitmap poster, int multimode, boolean windowed, RectangleSelection selection) {
		return false;
	}

	public void syncMeasureAnnotation(MeasureAnnotation annotation, boolean add) {
	}

	public void removeAnnotation(Annotation annotation) {
		List<Annotation> list = pageAnnotations(annotation.getPage());
		synchronized (lock) {
			list.remove(annotation);
			for (Annotation a : list) {
				if (a instanceof Reply) ((Reply) a).getReplies().remove(annotation);
			}
		}
	}

	/** Flattening draws the annotation into the page: the engine's, so here it is only removed. */
	public void flattenAnnotation(Annotation annotation) {
		removeAnnotation(annotation);
	}

	public boolean punchAnnotation(Annotation annotation) {
		return false;
	}

	public boolean addReply(int page, int refNo, Reply reply) {
		Annotation parent = byRef(page, refNo);
		if (parent == null) return false;
		reply.setParent(parent);
		return addAnnotation(reply);
	}

	public boolean insertReplyBefore(int page, int refNo, Reply reply, int beforeRefNo) {
		return addReply(page, refNo, reply);
	}

	public boolean insertReplyAfter(int page, int refNo, Reply reply, int afterRefNo) {
		return addReply(page, refNo, reply);
	}

	/** The replies to the annotation, in creation order. */
	public List<Reply> getAnnotationReplies(Annotation annotation, boolean nested) {
		List<Reply> result = new ArrayList<Reply>();
		for (Annotation a : getAnnotations(annotation.getPage())) {
			if (a instanceof Reply && ((Reply) a).getParent() == annotation) result.add((Reply) a);
		}
		return result;
	}

	public List<Reply> getAnnotationReplies(int page, int refNo, boolean nested) {
		Annotation parent = byRef(page, refNo);
		return parent == null ? new ArrayList<Reply>() : getAnnotationReplies(parent, nested);
	}

	// the annotation objects are the document's here, so an update has nothing more to write

	public void updateAnnotationNM(Annotation annotation) {
	}

	public void updateAnnotationRect(Annotation annotation) {
	}

	public void updateAnnotationRectWithCheck(FreeTextAnnotation annotation) {
	}

	public void updateAnnotationSubject(Annotation annotation) {
	}

	public void updateAnnotationContents(Annotation annotation) {
		annotation.setM(toPdfDate(new Date()));
	}

	public void updateAnnotationAuthor(Annotation annotation) {
	}

	public void updateAnnotationColorAndTransparency(Annotation annotation) {
	}

	public void updateAnnotationTransparency(Annotation annotation) {
	}

	public void updateAnnotationInnerColor(Annotation annotation) {
	}

	public void updateAnnotationTextColor(TextWidgetAnnotation annotation) {
	}

	public void updateAnnotationBorder(Annotation annotation) {
	}

	public void updateAnnotationCreationDate(Annotation annotation) {
	}

	public void updateAnnotationModifiedDate(Annotation annotation) {
	}

	public void updateAnnotationLocked(Annotation annotation) {
	}

	public void updateFreeTextAnnotationFontSize(FreeTextAnnotation annotation) {
	}

	public void updateTextAnnotationName(TextAnnotation annotation) {
	}

	public void updateLineAnnotationHead(LineAnnotation annotation) {
	}

	public void updateLineAnnotationTransformAdj(LineAnnotation annotation) {
	}

	public void updateInkAnnotationTransformAdj(InkAnnotation annotation) {
	}

	public void updateMeasureAnnotationTransformAdj(MeasureAnnotation annotation) {
	}

	public void updatePolygonAnnotationTransformAdj(PolygonAnnotation annotation) {
	}

	public void updateAnnotationTransformAdj(Annotation annotation) {
	}

	public void updateAnnotationVisible(Annotation annotation, boolean visible) {
		annotation.setVisible(visible);
	}

	public void updateAnnotationInstantNoDisplay(Annotation annotation, boolean noDisplay) {
		annotation.setVisible(!noDisplay);
	}

	public boolean getAnnotationHidden(Annotation annotation) {
		return !annotation.isVisible();
	}

	public void updateAnnotationPage(Annotation annotation, int newPage) {
		removeAnnotation(annotation);
		annotation.setPage(newPage);
		addAnnotation(annotation);
	}

	public void lookupAnnotationDetail(Annotation annotation) {
		annotation.setDetailLookuped(true);
	}

	public void releaseAnnotationDetail(Annotation annotation) {
	}

	public void annotSetEditable(Annotation annotation, boolean editable) {
	}

	public void annotSelectAppearance(Annotation annotation, String appearanceName, boolean save) {
		annotation.setApperanceName(appearanceName);
	}

	// the annotation properties of the page with the name

	public String getAnnotationType(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? null : a.getTypeName();
	}

	public String getAnnotationContents(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? null : a.getContents();
	}

	public String getAnnotationSubject(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? null : a.getSubject();
	}

	public String getAnnotationAuthor(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? null : a.getAuthor();
	}

	public Date getAnnotationCreationDate(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? null : toDate(a.getCreationDate());
	}

	public Date getAnnotationModifyDate(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? null : toDate(a.getM());
	}

	private static Date toDate(String pdfDate) {
		try {
			return udk.android.util.PDFUtil.toDate(pdfDate);
		} catch (Exception e) {
			return null;
		}
	}

	public int getAnnotationColor(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? 0 : a.getArgb();
	}

	public int getAnnotationInnerColor(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? 0 : a.getInnerArgb();
	}

	public int getAnnotationTransparency(int page, String nm) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? 0 : a.getAlpha();
	}

	public RectF getAnnotationBounds(int page, String nm, float scale) {
		Annotation a = getAnnotation(page, nm);
		return a == null ? null : a.area(scale);
	}

	// the engine's named annotation values (quiz, media and script data): none in documents here

	public String getAnnotationNameValue(int page, String nm, String key) {
		return null;
	}

	public String getAnnotationStringValue(Annotation annotation, String key) {
		return null;
	}

	public boolean getAnnotationBooleanValue(Annotation annotation, String key, boolean defaultValue) {
		return defaultValue;
	}

	public int getAnnotationIntValue(Annotation annotation, String key, int defaultValue) {
		return defaultValue;
	}

	public void updateAnnotationNameValue(Annotation annotation, String key, String value) {
	}

	public void updateAnnotationStringValue(Annotation annotation, String key, String value) {
	}

	public boolean pagePieceInfoGetBooleanValue(int page, String infoName, String key, boolean defaultValue) {
		return defaultValue;
	}

	/** The form fields whose titles start with the prefix: none, forms are the engine's. */
	public List<udk.android.reader.pdf.form.FormField> getFormFieldsForQuizGroup(String titlePrefix) {
		return new ArrayList<udk.android.reader.pdf.form.FormField>();
	}

	public String getSingleAnnotButtonFieldExportValue(udk.android.reader.pdf.form.ButtonField field) {
		return null;
	}

	public String getAnnotationJavaScript(Annotation annotation, String event) {
		return null;
	}

	public String[] getDocumentJavaScriptList() {
		return null;
	}

	//
	// services
	//

	public synchronized AnnotationService getAnnotationService() {
		if (annotationService == null) annotationService = new AnnotationService(this);
		return annotationService;
	}

	public synchronized ActionService getActionService() {
		if (actionService == null) actionService = new ActionService(this);
		return actionService;
	}

	public synchronized TextSearchService getTextSearchService() {
		if (textSearchService == null) textSearchService = new TextSearchService(this);
		return textSearchService;
	}

	/** Page editing; its service refuses to start unless LibConfiguration.USE_PAGE_TRANSFORM is on. */
	public synchronized PageTransformService getPageTransformService() {
		if (pageTransformService == null) pageTransformService = new PageTransformService(this);
		return pageTransformService;
	}

	public synchronized FormService getFormService() {
		if (formService == null) formService = new FormService(this);
		return formService;
	}

	public synchronized FileAttachmentService getFileAttachmentService() {
		if (fileAttachmentService == null) fileAttachmentService = new FileAttachmentService(this);
		return fileAttachmentService;
	}

	public BookmarkService getBookmarkService() {
		return bookmarkService;
	}

	public UserDataService getUserDataService() {
		return userDataService;
	}

	//
	// saving: the annotations stay in memory (the app keeps them as XFDF), so there is nothing to write
	//

	public boolean save() {
		return isOpened();
	}

	/** Writes a copy of the document as it was opened. */
	public boolean saveAs(String path) {
		synchronized (lock) {
			if (document == null) return false;
			try {
				document.save(new File(path));
				return true;
			} catch (Exception e) {
				LogUtil.e(e);
				return false;
			}
		}
	}

	public boolean saveWrite(OutputStream out) {
		synchronized (lock) {
			if (document == null) return false;
			try {
				document.save(out);
				return true;
			} catch (Exception e) {
				LogUtil.e(e);
				return false;
			}
		}
	}

	public boolean isCorruptedAfterSave() {
		return false;
	}

	/** The incremental saves of the document: the engine's, none here. */
	public List<PDFRevision> getRevisions() {
		return new ArrayList<PDFRevision>();
	}

	//
	// the engine's document editing, encryption, signing and stored user data: refused here
	//

	public boolean addEmptyPageBefore(int page) {
		return false;
	}

	public boolean addEmptyPageAfter(int page) {
		return false;
	}

	public boolean removePageSL(int page) {
		return false;
	}

	public boolean isAddedPage(int page) {
		return false;
	}

	public void setPageRotate(int page, int rotate) {
	}

	public void setPageCropBoxSL(int page, double[] cropBox) {
	}

	public void setPageCropBoxSL(int page, float scale, int x, int y, int width, int height) {
	}

	public void setPageMediaBoxSL(int page, float scale, int x, int y, int width, int height) {
	}

	public void setCropSL(RectangleSelection selection) {
	}

	public void releaseCropSL(int page) {
	}

	public boolean importPDFSL(int page, float scale, RectF rect, String path, int targetPage) {
		return false;
	}

	public boolean importPagesAfter(int page, String path, int from, int to, boolean addToFront, boolean templateSubmit) {
		return false;
	}

	public boolean punchText(int page, CaretPosition from, CaretPosition to) {
		return false;
	}

	public int punch(int page, PDFRectangleList rectangles) {
		return 0;
	}

	public int scrap(int page, PDFRectangleList rectangles, String text) {
		return 0;
	}

	public int scrap2(int page, double[] rectangle, String text) {
		return 0;
	}

	public boolean appendImage(String imagePath, int page, float scale, int x, int y, int width, int height, boolean fit, Object unused) throws PDFException {
		throw new PDFException("Appending images is the SDK engine's, which is not here");
	}

	public boolean appendImage(Bitmap image, int page, boolean fit, boolean center, Object unused) {
		return false;
	}

	public boolean appendImage(Bitmap image, int page, float scale, int x, int y, int width, int height, boolean fit, boolean center, Object unused) {
		return false;
	}

	public boolean encryptByPasswordEx(String path, String openPassword, String ownerPassword, String newOpenPassword, String newOwnerPassword,
			boolean print, boolean copy, boolean change, boolean addNotes) {
		return false;
	}

	public boolean encryptByDeviceKeys(String path, String a, String b, String c, String d, String e, String f) {
		return false;
	}

	public void flattenAllFormField(boolean signFlatten) {
	}

	public PDFSignData signDetachedPrepare(String nm, int size) {
		return null;
	}

	public PDFSignData signDetachedPrepareAsVisible(String nm, int size, int page, float scale, RectF rect, Bitmap image, RectF imageRect,
			String text, RectF textRect, float fontSize, int textColor, int backgroundColor, Date date) {
		return null;
	}

	public boolean signDetachedCommit(PDFSignData data) {
		return false;
	}

	public void signDetachedRollback(PDFSignData data) {
	}

	public boolean getUserData(String key, String encKey, OutputStream out) {
		return false;
	}

	public boolean putUserData(String key, String encKey, InputStream in, boolean encrypt, boolean overwrite) {
		return false;
	}

	public boolean deleteAttachedFile(DocumentAttachedFile file) {
		return false;
	}

	public boolean exportAttachedFileData(DocumentAttachedFile file, String path) {
		return false;
	}

	/** A PDF date of the moment, such as "D:20240131235959+09'00'". */
	public static String toPdfDate(Date date) {
		return new java.text.SimpleDateFormat("'D:'yyyyMMddHHmmssZ", java.util.Locale.US).format(date).replaceFirst("(\\d{2})$", "'$1'");
	}
}
