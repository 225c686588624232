/*
 * Keeps the per-page annotation cache for one PDF and is the entry point for creating, editing,
 * removing, flattening, importing and exporting its annotations. Most changes follow the same
 * path: change the Annotation object, write it through the matching PDF call, update the page
 * cache, save at once when LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY is on, and then notify the
 * AnnotationListener list. New shapes take two steps: a *Start method builds and caches the object
 * while the user draws, and a matching *EndConfirm or *EndCancel writes it to the document or
 * drops it. The cache is keyed by page number and is rebuilt whenever the PDF's state uid changes.
 * XFDF import and export turn XML elements into cached annotations and back, matching them by
 * their nm value.
 */
package udk.android.reader.pdf.annotation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.env.LibConstant;
import udk.android.reader.pdf.CaretPosition;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFEvent;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageAnnotations;
import udk.android.reader.pdf.TextAnnotationUserData;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.reader.res.Message;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;
import udk.android.util.PDFUtil;
import udk.android.util.RegexUtil;
import udk.android.util.StateObject;
import udk.android.util.SystemUtil;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;
import udk.android.util.xml.XMLManager;

/**
 * Registers itself as a PDFListener in the constructor, so opening a document or changing page can
 * reset the cache and the selection. Page numbers passed to its methods are 1-based; XFDF "page"
 * attributes are converted from 0-based on read.
 */
public class AnnotationService implements PDFListener {
	private PDF pdf;

	/**
	 * Maps each 1-based page number to the annotations looked up for it. Methods that change it
	 * lock this SparseArray, while the synchronized read methods lock the service itself.
	 */
	private SparseArray<PageAnnotations> pageAnnotationsCache;
	/**
	 * State uid of the PDF that the cache was filled for; any mismatch with
	 * pdf.getUnsafeUidForCurrentStateCaching() clears the whole cache before use.
	 */
	private String cacheUid;
	/**
	 * Same role as cacheUid, but only for highlightedPages, checked in toggleHighlightLinks.
	 */
	private String highlightCacheUid;

	/**
	 * Current selection, changed only through select(); deselect() and clearCachedAnnotations()
	 * are the paths that set it back to null.
	 */
	private Annotation selectedAnnotation;
	/**
	 * Set by addFreehandStart and cleared when the freehand drawing is confirmed or cancelled, so
	 * getNowCreatingFreehand can report a drawing in progress.
	 */
	private Annotation creatingFreehand;
	/**
	 * Pages whose links currently carry a highlight, so toggleHighlightLinks knows which way to
	 * switch.
	 */
	private List<Integer> highlightedPages;
	/**
	 * When set, every page loaded in lookupAnnotations passes through this filter before it is
	 * cached. Pages already cached are not filtered again.
	 */
	private AnnotationLookupFilter lookupFilter;
	private LinkedList<String> instantHistory;
	/**
	 * Registered listeners, notified in the order they were added; addListener ignores duplicates.
	 */
	private List<AnnotationListener> listeners;

	/**
	 * Serialises changes to annotation alpha and visibility with slice rendering.
	 * getRenderRenderAnnotSlice briefly forces alpha to 255, and without the lock a concurrent
	 * transparency change could be overwritten by the restored old value.
	 */
	private Object renderLock;
	/**
	 * Only stored and returned here; this class never uses it in a calculation.
	 */
	private float measureCoefficient;
	private String measureExtraStr;
	/**
	 * Decides which markup annotations are shown on screen; null shows all of them, as
	 * isScreenDisplayed returns true when no filter is set.
	 */
	private MarkupAnnotationScreenFilter markupScreenFilter;
	/**
	 * The PDF reference is fixed for the life of the service. The cache starts empty and fills
	 * page by page through lookupAnnotations or cacheAnnotation.
	 */
	public AnnotationService(PDF pdf) {
		this.pdf = pdf;
		// Subscribing here lets onOpen clear stale cache entries and onStatusChanging drop the
		// selection on page changes.
		pdf.addListener(this);
		pageAnnotationsCache = new SparseArray<PageAnnotations>();
		highlightedPages = new ArrayList<Integer>();
		listeners = new ArrayList<AnnotationListener>();
		renderLock = new Object();
	}

	//
	// private
	//

	private void setAnnotationPage(Annotation annotation, int newPage) {
		// Moves an annotation to another page. It must be uncached before the page changes,
		// because uncacheAnnotation finds the entry by the annotation's current page;
		// cacheAnnotation afterwards files it under the new page. Instant annotations only live in
		// memory, so only their field changes; other annotations are moved inside the document by
		// pdf.updateAnnotationPage.
		uncacheAnnotation(annotation);
		if (annotation instanceof InstantAnnotation) {
			annotation.setPage(newPage);
		} else {
			pdf.updateAnnotationPage(annotation, newPage);
		}
		cacheAnnotation(annotation);
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
	}
	/**
	 * Closed figures are cached as soon as drawing starts so they can be drawn and hit-tested.
	 * They are written to the document later by addClosedFigureEndConfirm, which uncaches them
	 * again if that write fails.
	 */
	private void registerClosedFigure(ClosedFigureAnnotation annotation) {
		initNewAnnotation(annotation);
		cacheAnnotation(annotation);
	}
	/**
	 * Unlike closed figures, a text markup is written to the document first and cached only when
	 * pdf.addTextMarkup succeeds. A failed add returns null and leaves no trace in the cache, the
	 * listeners or the undo history.
	 */
	private TextMarkupAnnotation registerTextMarkup(TextMarkupAnnotation annotation, CaretPosition position1, CaretPosition position2, boolean fireEvent) {
		initNewAnnotation(annotation);
		// textmarkup add
		if (!pdf.addTextMarkup(annotation, position1, position2)) {
			return null;
		}
		cacheAnnotation(annotation);
		// event
		if (fireEvent) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAdded(event);
		}
		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		// Recorded last, so undo only ever sees markups that were both added and cached.
		instantHistoryRegist(annotation);
		return annotation;
	}
	/**
	 * Every immediate save in this class goes through here, so each save point is also guarded by
	 * the SAVE_ANNOTATION_IMMEDIATELY flag at the call site.
	 */
	private void saveDocument() {
		pdf.save();
	}
	/**
	 * Adds one "text" element per reply, recursively, under parentElement. It does nothing when
	 * the reply lookup comes back empty.
	 */
	private void exportReplies(Element parentElement, Annotation annotation) {
		List<Reply> replies = instantLookupAnnotationReplies(annotation);
		if (AssignChecker.isEmpty(replies)) {
			return;
		}
		for (Reply reply : replies) {
			exportReply(parentElement, reply);
		}
	}
	/**
	 * The element is appended to the parent before exportToXFDF fills it, so the reply sits in the
	 * document at the position where it was created.
	 */
	private void exportReply(Element parentElement, Reply reply) {
		Element element = parentElement.getOwnerDocument().createElement("text");
		parentElement.appendChild(element);
		reply.exportToXFDF(this, element);

		if (reply.hasReplies()) {
			for (Reply subreply : reply.getReplies()) {
				// Sub-replies are passed the same parentElement, not the new element. The whole
				// reply tree therefore ends up flat, as siblings in depth-first order.
				exportReply(parentElement, subreply);
			}
		}
	}
	/**
	 * Prepares an annotation made in this session. It is marked as already detail-looked-up,
	 * because all of its data is set in memory and must not be reloaded from the document.
	 */
	static private void initNewAnnotation(Annotation annotation) {
		annotation.setDetailLookuped(true);
		// When ANNOTATION_SUBJECT_FREEHAND_CUSTOM is set, it becomes the subject of new freehand
		// annotations; other types take their type name.
		annotation.setSubject(
			annotation instanceof InkAnnotation && LibConfiguration.ANNOTATION_SUBJECT_FREEHAND_CUSTOM != null
			? LibConfiguration.ANNOTATION_SUBJECT_FREEHAND_CUSTOM
			: annotation.getDisplayedTypeName()
		);
		// A random UUID gives each new annotation its own nm. XFDF import, undo history and
		// findFromLookuped all match annotations by this value.
		annotation.setNm(UUID.randomUUID().toString());
		annotation.setAuthor(LibConfiguration.ANNOTATION_AUTHOR);
	}
	/**
	 * Listener dispatch helpers. Each runs on the calling thread and goes through the listeners in
	 * registration order.
	 */
	private void fireAnnotationAdded(AnnotationEvent event) {
		for (AnnotationListener listener : listeners) {
			listener.onAnnotationAdded(event);
		}
	}
	private void fireAnnotationRemoved(AnnotationEvent event) {
		for (AnnotationListener listener : listeners) {
			listener.onAnnotationRemoved(event);
		}
	}
	private void fireAnnotationFlattened(AnnotationEvent event) {
		for (AnnotationListener listener : listeners) {
			listener.onAnnotationFlattened(event);
		}
	}

	/**
	 * Reads the base64 text of the "appearance" child and decodes it into a Bitmap. It returns
	 * null when the element is missing or empty, or when decoding throws;
	 * BitmapFactory.decodeStream itself returns null for data it cannot decode.
	 */
	private static Bitmap decodeAppearance(Element annotationElement) {
		String appearance = XMLManager.getTextValueOfFirstChildElementByTagName(annotationElement, "appearance");
		if (!AssignChecker.isEmpty(appearance)) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(appearance.getBytes("UTF-8"));
				// NO_WRAP matches the flag used when stamps are exported in
				// getImageAnnotationToXFDF.
				Base64InputStream bis = new Base64InputStream(bais, Base64.NO_WRAP);
				return BitmapFactory.decodeStream(bis);
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
		return null;
	}

	/**
	 * Copies one typed user-data entry from the XFDF "user-properties" element. The element's
	 * "type" attribute and text are converted together, and the value is stored only if the
	 * conversion yields one, so a bad entry is skipped rather than stored as null.
	 */
	private static void importUserData(TextAnnotation annotation, Element annotationElement, String key) {
		Element element = XMLManager.getFirstChildElementByTagName(annotationElement, key);
		if (AssignChecker.isAssigned(element)) {
			Object value = TextAnnotationUserData.convertToObjectWithType(element.getAttribute("type"), element.getTextContent());
			if (AssignChecker.isAssigned(value)) {
				annotation.setUserData(key, value);
			}
		}
	}

	// collects the text of an element and all its descendants, joined by the separator
	private String collectElementText(Element element, String seperator, boolean containsSeperateElement) {
		// Walks the element tree depth first and puts the separator before every piece of text,
		// then cuts the first separator off. For <p>a<span>b</span></p> with "\n": own text gives
		// "\na", the child returns "b" and adds "\nb", and the total "\na\nb" is trimmed to
		// "a\nb".
		StringBuffer plainText = new StringBuffer();
		if (element != null) {
			String nodeText = getNodeText(element, containsSeperateElement);
			if (AssignChecker.isAssigned(nodeText)) {
				if (seperator != null) {
					plainText.append(seperator);
				}
				plainText.append(nodeText);
			}
			Element[] subElements = XMLManager.getChildElements(element);
			if (AssignChecker.isAssigned(subElements)) {
				for (int inx = 0; inx < subElements.length; inx++) {
					String text = collectElementText(subElements[inx], seperator, containsSeperateElement);
					if (AssignChecker.isAssigned(text)) {
						if (seperator != null) {
							plainText.append(seperator);
						}
						plainText.append(text);
					}
				}
			}
		}
		String text = plainText.toString();
		// Only a non-empty separator is stripped. With a null separator nothing was prepended, so
		// nothing is removed.
		if (text.length() > 0 && seperator != null && seperator.length() > 0) {
			text = text.substring(seperator.length());
		}
		return text;
	}
	/**
	 * Joins only the direct text and CDATA children of elem; child elements are handled by
	 * collectElementText.
	 */
	private static String getNodeText(Element elem, boolean containsSeperateElement) {
		if (elem == null) {
			return "";
		}

		NodeList childs = elem.getChildNodes();
		StringBuffer plainText = new StringBuffer();
		for (int inx = 0; inx < childs.getLength(); inx++) {
			Node node = childs.item(inx);
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				String text = node.getNodeValue();
				if (AssignChecker.isEmpty(text)) {
					// An empty text node becomes a line break when containsSeperateElement is set.
					// This is how empty rich-text pieces turn into line breaks for non-FreeText
					// annotations.
					text = containsSeperateElement ? "\n" : "";
				}
				plainText.append(text);
			}
		}
		return plainText.toString();
	}
	/**
	 * Turns one XFDF element into a cached annotation, creating it or updating an existing one
	 * with the same nm. It returns null when the element has no page or name, the page is invalid,
	 * the type is not supported, or the match is of a type that is never imported. Each property
	 * below is written to the document only when it differs from the current value.
	 */
	private Annotation importAnnotation(Element annotationElement) {
		String type = annotationElement.getTagName();
		String page = annotationElement.getAttribute("page");
		String nm = annotationElement.getAttribute("name");

		if (AssignChecker.isEmpty(new String[]{page, nm})) {
			return null;
		}

		// page
		int pageNo = Integer.parseInt(page) + 1;
		// XFDF pages are 0-based, so page="0" becomes pageNo 1. isValidPage then rejects numbers
		// outside the document.
		if (!pdf.isValidPage(pageNo)) {
			return null;
		}

		// uniqueness by nm
		if (!isAnnotationsLookupProcessed(pageNo)) {
			// The page is looked up before findFromLookuped below, so an annotation already in the
			// document with the same nm is found and updated instead of being created twice.
			lookupAnnotations(pageNo, false);
		}

		// reply mode
		String replyToNM = annotationElement.getAttribute("inreplyto");
		String replyType = annotationElement.getAttribute("replyType");
		// A Text element with an "inreplyto" nm and an empty or "reply" replyType is a reply to
		// another annotation. Replies skip the type switch and the colour handling below.
		boolean replyImport = type.equalsIgnoreCase("Text") && AssignChecker.isAssigned(replyToNM) && (AssignChecker.isEmpty(replyType) || replyType.equals("reply"));

		Annotation annotation;
		if (replyImport) {
			annotation = importReply(pageNo, nm, replyToNM, annotationElement.getAttribute("creationdate"));
		} else {
			// Reuses the annotation that already has this nm on the page. Only when none exists
			// does the switch below build a new one of the element's type.
			annotation = findFromLookuped(pageNo, nm);
			if (annotation == null) {
				// Each new shape is created with placeholder geometry, from (0,0) to (100,100) at
				// zoom 1, so the regular start-draw-confirm path can write it. The real rectangle,
				// points and colours from the XML overwrite these values further down. The false
				// flag keeps one added event per element from firing during import.
				if (type.equalsIgnoreCase("Square")) {
					SquareAnnotation rectangle = addRectangleStart(pageNo);
					rectangle.newDrawStart(0, 0, 1);
					rectangle.newDrawUpdate(100, 100, 1);
					addClosedFigureEndConfirm(rectangle, false);
					annotation = rectangle;
				} else if (type.equalsIgnoreCase("Circle")) {
					CircleAnnotation circle = addOvalStart(pageNo);
					circle.newDrawStart(0, 0, 1);
					circle.newDrawUpdate(100, 100, 1);
					addClosedFigureEndConfirm(circle, false);
					annotation = circle;
				} else if (type.equalsIgnoreCase("Line")) {
					LineAnnotation line = addLineStart(pageNo);
					line.newDrawStart(0, 0, 1);
					line.newDrawUpdate(100, 100, 1);
					addClosedFigureEndConfirm(line, false);
					annotation = line;
				} else if (type.equalsIgnoreCase("FreeText")) {
					ClosedFigureAnnotation freetext;
					// The typewriter form is chosen only when that feature is on and the intent
					// says so. Otherwise a FreeText always becomes a plain text box.
					if (LibConfiguration.USE_ANNOTATION_TYPEWRITER && "FreeTextTypeWriter".equalsIgnoreCase(annotationElement.getAttribute("intent"))) {
						freetext = addTypeWriterStart(pageNo);
					} else {
						freetext = addTextBoxStart(pageNo);
					}
					freetext.newDrawStart(0, 0, 1);
					freetext.newDrawUpdate(100, 100, 1);
					addClosedFigureEndConfirm(freetext, false);
					annotation = freetext;
				} else if (type.equalsIgnoreCase("Ink")) {
					// An ink needs at least one stroke to be confirmed, so a single one-point
					// stroke stands in until the inklist points are written below.
					InkAnnotation ink = addFreehandStart(pageNo);
					ink.newLineStart(0, 0, 1);
					ink.newLineAppend(0, 0, 1);
					ink.newLineEnd();
					addFreehandEndConfirm(ink, false);
					annotation = ink;
				} else if (type.equalsIgnoreCase("Text")) {
					// Notes go straight to pdf.addNote with a 100,100 centre at zoom 1; the rect
					// attribute later replaces this position.
					annotation = addNote(null, null, pageNo, 1, 100, 100, false);
				} else if (type.equalsIgnoreCase("Highlight")) {
					// The one-character caret range from (0,0) to (0,1) only gives the markup a
					// valid start; its quad points are replaced from the "coords" attribute below.
					annotation = addHihglight(pageNo, new CaretPosition(0, 0), new CaretPosition(0, 1), false);
				} else if (type.equalsIgnoreCase("Underline")) {
					annotation = addUnderline(pageNo, new CaretPosition(0, 0), new CaretPosition(0, 1), false);
				} else if (type.equalsIgnoreCase("StrikeOut")) {
					annotation = addStrikeOut(pageNo, new CaretPosition(0, 0), new CaretPosition(0, 1), false);
				} else if (type.equalsIgnoreCase("Stamp")) {
					// A Stamp is imported only when its appearance decodes to a bitmap. Otherwise
					// annotation stays null and the element is skipped.
					Bitmap bm = decodeAppearance(annotationElement);
					if (!AssignChecker.isEmpty(bm)) {
						ImageAnnotation image = addImageStart(pageNo, bm);
						annotation = image;
						image.newDrawStart(0, 0, 1);
						image.newDrawUpdate(100, 100, 1);
						image.newDrawEnd(100, 100, 1);
						addImageEndConfirm(image, false);
					}
				} else if (type.equalsIgnoreCase("Polygon")) {
					// A polygon is started with three vertices; the real vertex lists from the XML
					// replace them further down.
					PolygonAnnotation polygon = addPolygonStart(pageNo, 3);
					polygon.newDrawStart(0, 0, 1);
					polygon.newDrawUpdate(100, 100, 1);
					polygon.newDrawEnd(100, 100, 1);
					addPolygonEndConfirm(polygon, false);
					annotation = polygon;
				}
				if (annotation != null) {
					// The new annotation takes the element's nm in place of the random one from
					// initNewAnnotation. This makes a second import of the same XFDF update it
					// instead of adding a copy.
					annotation.setNm(nm);
					pdf.updateAnnotationNM(annotation);
				}
			}
			// types that are not imported
			if (annotation instanceof FormFieldWidget) {
				// These types can still be found by nm on the page, but they are not changed
				// through XFDF and so are dropped.
				annotation = null;
			} else if (annotation instanceof StickerAnnotation) {
				annotation = null;
			} else if (annotation instanceof MediaAnnotation) {
				annotation = null;
			} else if (annotation instanceof LinkAnnotation) {
				annotation = null;
			} else if (annotation instanceof UnknownAnnotation) {
				annotation = null;
			} else if (annotation != null && annotation.isQuizToggleLayer()) {
				annotation = null;
			}
			if (annotation != null) {
				// Loads the stored details of the matched or new annotation before its current
				// values are compared with the XML.
				lookupAnnotationDetail(annotation);
			}
		}
		if (annotation == null) {
			return null;
		}

		// rect
		String sRect = annotationElement.getAttribute("rect");
		// The rect attribute is "x1,y1,x2,y2" in page points, for example "10,20,30,40". It is
		// written only when one of the four numbers differs from getPgPts().
		if (AssignChecker.isAssigned(sRect)) {
			String[] sRectA = sRect.split(",");
			double[] rectA = new double[]{
					Double.parseDouble(sRectA[0]),
					Double.parseDouble(sRectA[1]),
					Double.parseDouble(sRectA[2]),
					Double.parseDouble(sRectA[3])
				};
			double[] oldRectA = annotation.getPgPts();
			if (
					oldRectA[0] != rectA[0] || oldRectA[1] != rectA[1] ||
							oldRectA[2] != rectA[2] || oldRectA[3] != rectA[3]) {
				annotation.setPgPts(rectA);
				pdf.updateAnnotationRect(annotation);
			}
		}

		// subject
		String subject = annotationElement.getAttribute("subject");
		// A missing subject is treated as an empty string, so an annotation whose subject was
		// removed in the XML loses its subject here as well.
		if (AssignChecker.isEmpty(subject)) {
			subject = "";
		}
		if (!subject.equals(annotation.getSubject())) {
			annotation.setSubject(subject);
			pdf.updateAnnotationSubject(annotation);
		}

		// FreeText contents are rebuilt without turning empty text nodes into line breaks; all
		// other types get them.
		boolean useBR = !(annotation instanceof FreeTextAnnotation);
		// basic contents
		String contents = null;
		Element element;
		// rich normal
		element = XMLManager.getFirstChildElementByTagName(annotationElement, "contents-richtext");
		if (element != null) {
			contents = collectElementText(element, "\n", useBR);
		} else {
			// normal
			element = XMLManager.getFirstChildElementByTagName(annotationElement, "contents");
			if (element != null) {
				contents = XMLManager.getTextValue(element);
			}
		}
		// As with the subject, missing contents become "", which clears existing contents.
		if (AssignChecker.isEmpty(contents)) {
			contents = "";
		}
		if (!contents.equals(annotation.getContents())) {
			annotation.setContents(contents);
			pdf.updateAnnotationContents(annotation);
		}

		// title
		String title = annotationElement.getAttribute("title");
		// The XFDF "title" is stored as the annotation's author; when it is missing, the author is
		// cleared.
		if (AssignChecker.isEmpty(title)) {
			title = "";
		}
		if (!title.equals(annotation.getAuthor())) {
			annotation.setAuthor(title);
			pdf.updateAnnotationAuthor(annotation);
		}

		// color
		String opacityStr = annotationElement.getAttribute("opacity");
		// Opacity in the range 0 to 1 becomes an alpha from 0 to 255, and a missing attribute
		// means fully opaque. For example, "0.5" gives (int)(0.5 * 255) = 127.
		int alpha = (int)((AssignChecker.isAssigned(opacityStr) ? Double.parseDouble(opacityStr) : 1d) * 255);
		String colorStr = annotationElement.getAttribute("color");
		String ap = XMLManager.getTextValueOfFirstChildElementByTagName(annotationElement, "defaultappearance");
		// FreeText keeps its text colour in the default appearance string and uses the "color"
		// attribute as its inner fill; other types use "color" for the stroke and "interior-color"
		// for the fill.
		if (annotation instanceof FreeTextAnnotation) {
			// freetext color
			int textColor = 0;
			try {
				// Takes the three numbers before "rg" in the appearance string. For "0 0 1 rg"
				// this gives "0 0 1", so RGB becomes (0, 0, 255). If there is no match the
				// exception is logged and the text colour stays 0.
				String rrggbb = RegexUtil.findFirst(ap, "([\\d\\.]+[\\s]{1}[\\d\\.]+[\\s]{1}[\\d\\.]+)[\\s]{1}rg", 1);
				String[] ss = rrggbb.split(" ");
				textColor = DrawUtil.getColor24((int)(Double.parseDouble(ss[0]) * 255), (int)(Double.parseDouble(ss[1]) * 255), (int)(Double.parseDouble(ss[2]) * 255));
			} catch (Exception e) {
				LogUtil.e(e);
			}
			annotation.setArgb(DrawUtil.applyAlpha(textColor, alpha));
			// freetext inner color
			if (annotation.isInnerColorUsable()) {
				// Without a "color" attribute the fill is marked as unused but still receives the
				// configured figure default. With one, the hex string after removing "#" is
				// parsed; "#FFFF00" gives 0xFFFF00.
				int innerColor;
				if (!AssignChecker.isAssigned(colorStr)) {
					annotation.setHasInnerArgb(false);
					innerColor = LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER;
				} else {
					colorStr = colorStr.replace("#", "");
					innerColor = Integer.parseInt(colorStr, 16);
					annotation.setHasInnerArgb(true);
				}
				annotation.setInnerArgb(DrawUtil.applyAlpha(innerColor, alpha));
			}
		} else if (!replyImport) {
			// A missing stroke colour is stored as 0. Otherwise the hex value is combined with the
			// alpha computed above.
			if (AssignChecker.isEmpty(colorStr)) {
				annotation.setArgb(0);
			} else {
				annotation.setArgb(DrawUtil.applyAlpha(Integer.parseInt(colorStr.replace("#", ""), 16), alpha));
			}
			// Fill colour follows the same rule as for FreeText, but is read from
			// "interior-color".
			if (annotation.isInnerColorUsable()) {
				String innerColorStr = annotationElement.getAttribute("interior-color");
				int innerColor;
				if (!AssignChecker.isAssigned(innerColorStr)) {
					annotation.setHasInnerArgb(false);
					innerColor = LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER;
				} else {
					innerColorStr = innerColorStr.replace("#", "");
					innerColor = Integer.parseInt(innerColorStr, 16);
					annotation.setHasInnerArgb(true);
				}
				annotation.setInnerArgb(DrawUtil.applyAlpha(innerColor, alpha));
			}
		}
		// Replies never take part in colour handling, so their colours are never written back
		// here.
		if (!replyImport) {
			pdf.updateAnnotationColorAndTransparency(annotation);
			pdf.updateAnnotationInnerColor(annotation);
		}

		// freetext font size
		if (annotation instanceof FreeTextAnnotation) {
			// Font size defaults to 12 when the appearance string has no "<number> Tf" part. For
			// "/Helv 14 Tf" the pattern captures "14".
			FreeTextAnnotation freeText = (FreeTextAnnotation)annotation;
			float fontSize = 12f;
			try {
				String fontSizeStr = RegexUtil.findFirst(ap, "([\\d\\.]+)[\\s]{1}Tf", 1);
				fontSize = Float.parseFloat(fontSizeStr);
			} catch (Exception e) {
				LogUtil.d(e);
			}
			if (fontSize != freeText.getFontSize()) {
				freeText.setFontSize(fontSize);
				pdf.updateFreeTextAnnotationFontSize(freeText);
			}
		}

		// border width
		if (annotation.isBorderWidthUsable()) {
			// Width defaults to 1 when the attribute is missing, so a missing width can still
			// overwrite a wider stored border.
			float borderWidth = 1f;
			String borderWidthStr = annotationElement.getAttribute("width");
			// A non-numeric "width" throws from Float.parseFloat. The exception leaves this
			// method, and importFromXFDF catches and logs it per element, after the earlier
			// properties were already written.
			if (AssignChecker.isAssigned(borderWidthStr)) {
				borderWidth = Float.parseFloat(borderWidthStr);
			}
			if (borderWidth != annotation.getBorderWidth()) {
				annotation.setBorderWidth(borderWidth);
				pdf.updateAnnotationBorder(annotation);
			}
			// Style and intensity are only set on the object here; this block makes no separate
			// document write for them.
			if (LibConfiguration.USE_ANNOTATION_EFFCET_CLOUDY && annotation.isBorderStyleUsable()) {
				// border style (6: cloudy, 1: solid)
				annotation.setBorderStyle("cloudy".equals(annotationElement.getAttribute("style")) ? 6 : 1);
				// border effect
				if (annotation.isBorderStyleCloudy()) {
					String intensity = annotationElement.getAttribute("intensity");
					if (AssignChecker.isAssigned(intensity)) {
						try {
							annotation.setBorderEffectIntensity(Double.parseDouble(intensity));
						} catch (Exception e) {
						}
					}
				}
			}
		}

		// type extension
		if (annotation instanceof LineAnnotation) {
			LineAnnotation lineAnnotation = (LineAnnotation)annotation;
			// head type
			String startHead = annotationElement.getAttribute("head");
			// Head types not in LineAnnotation's allowed list, or missing, fall back to "None".
			// Both heads are written together when either one changed.
			if (AssignChecker.isEmpty(startHead) || !AssignChecker.inSilently(startHead, LineAnnotation.getAllowedtHeadTypes(), true)) {
				startHead = "None";
			}
			String endHead = annotationElement.getAttribute("tail");
			if (AssignChecker.isEmpty(endHead) || !AssignChecker.inSilently(endHead, LineAnnotation.getAllowedtHeadTypes(), true)) {
				endHead = "None";
			}
			if (
					!lineAnnotation.getStartHeadType().equals(startHead)
					||
					!lineAnnotation.getEndHeadType().equals(endHead)) {
				lineAnnotation.setStartHeadType(startHead);
				lineAnnotation.setEndHeadType(endHead);
				pdf.updateLineAnnotationHead(lineAnnotation);
			}
			// line
			String[] startS = annotationElement.getAttribute("start").split(",");
			// The "start" and "end" attributes are "x,y" pairs and form the line's [x1, y1, x2,
			// y2]. A missing attribute makes the index access throw, which ends the import of this
			// element.
			String[] endS = annotationElement.getAttribute("end").split(",");
			double[] line = new double[]{
					Double.parseDouble(startS[0]),
					Double.parseDouble(startS[1]),
					Double.parseDouble(endS[0]),
					Double.parseDouble(endS[1])
				};
			// A null headPts means the line's points were never set, so the XML values are always
			// written in that case.
			double[] oldLine = lineAnnotation.getHeadPts();
			if (oldLine == null ||
					oldLine[0] != line[0] || oldLine[1] != line[1] ||
					oldLine[2] != line[2] || oldLine[3] != line[3]) {
				lineAnnotation.setHeadPts(line);
				pdf.updateLineAnnotationTransformAdj(lineAnnotation);
			}
		} else if (annotation instanceof InkAnnotation) {
			InkAnnotation inkAnnotation = (InkAnnotation)annotation;
			// ink
			Element inkList = XMLManager.getFirstChildElementByTagName(annotationElement, "inklist");
			// Each gesture holds "x,y;x,y;..." pairs. Splitting on either separator flattens
			// "1,2;3,4" into [1, 2, 3, 4], one array per stroke, and all strokes are written
			// together.
			Element[] gestures = XMLManager.getChildElementsByTagName(inkList, "gesture");
			List<double[]> inks = new ArrayList<double[]>();
			for (Element gesture : gestures) {
				String gestureStr = XMLManager.getTextValue(gesture);
				String[] dotSs = gestureStr.split("[,;]{1}");
				double[] dots = new double[dotSs.length];
				for (int inx = 0; inx < dotSs.length; inx++) {
					dots[inx] = Double.parseDouble(dotSs[inx]);
				}
				inks.add(dots);
			}
			pdf.updateInkAnnotationPoints(inkAnnotation, inks);
		} else if (annotation instanceof TextMarkupAnnotation) {
			TextMarkupAnnotation textMarkupAnnotation = (TextMarkupAnnotation)annotation;
			// The "coords" attribute is a flat comma list of quad-point numbers, written without
			// comparing to the old points.
			String quadStr = annotationElement.getAttribute("coords");
			String[] quadSs = quadStr.split(",");
			double[] quad = new double[quadSs.length];
			for (int inx = 0; inx < quad.length; inx++) {
				quad[inx] = Double.parseDouble(quadSs[inx]);
			}
			pdf.updateTextMarkupAnnotationPoints(textMarkupAnnotation, quad);
		} else if (annotation instanceof TextAnnotation) {
			// name
			TextAnnotation textAnnotation = (TextAnnotation)annotation;
			// The icon name is kept only if it is one of TextAnnotation.NAMES; otherwise the first
			// entry is used.
			String name = annotationElement.getAttribute("icon");
			if (AssignChecker.isEmpty(name) || !AssignChecker.inSilently(name, TextAnnotation.NAMES, true)) {
				name = TextAnnotation.NAMES[0];
			}
			if (!textAnnotation.getName().equals(name)) {
				textAnnotation.setName(name);
				pdf.updateTextAnnotationName(textAnnotation);
			}
			// extended data
			Element userData = XMLManager.getFirstChildElementByTagName(annotationElement, "user-properties");
			// Only these five user-data keys are read. Each is copied only when present, so keys
			// missing from the XML keep their current values.
			if (AssignChecker.isAssigned(userData)) {
				importUserData(textAnnotation, userData, "EX_ICON");
				importUserData(textAnnotation, userData, "EX_ICON_WIDTH");
				importUserData(textAnnotation, userData, "EX_ICON_HEIGHT");
				importUserData(textAnnotation, userData, "EX_URL");
				importUserData(textAnnotation, userData, "EX_IMAGE");
			}
		} else if (annotation instanceof PolygonAnnotation) {
			PolygonAnnotation polygonAnnotation = (PolygonAnnotation)annotation;
			// Each "vertices" child holds one list of x,y pairs, parsed the same way as ink
			// gestures.
			Element[] vertices = XMLManager.getChildElementsByTagName(annotationElement, "vertices");
			List<double[]> polygons = new ArrayList<double[]>();
			for (Element vertex : vertices) {
				String vertexStr = XMLManager.getTextValue(vertex);
				String[] xys = vertexStr.split("[,;]{1}");
				double[] dots = new double[xys.length];
				for (int inx = 0; inx < xys.length; inx++) {
					dots[inx] = Double.parseDouble(xys[inx]);
				}
				polygons.add(dots);
			}
			pdf.updatePolygonAnnotationPoints(polygonAnnotation, polygons);
		}

		// creation date
		String creationDate = annotationElement.getAttribute("creationdate");
		// Dates are copied as strings and written only when present and different, so a missing
		// date never clears an existing one.
		if (AssignChecker.isAssigned(creationDate) && !creationDate.equals(annotation.getCreationDate())) {
			annotation.setCreationDate(creationDate);
			pdf.updateAnnotationCreationDate(annotation);
		}

		// modified date
		String modifiedDate = annotationElement.getAttribute("date");
		if (AssignChecker.isAssigned(modifiedDate) && !modifiedDate.equals(annotation.getM())) {
			annotation.setM(modifiedDate);
			pdf.updateAnnotationModifiedDate(annotation);
		}
		return annotation;
	}
	/**
	 * Finds or creates the reply with the given nm under the annotation whose nm is replyToNM. An
	 * existing reply with the same nm is reused. Otherwise the new reply goes before the first
	 * existing reply created later, which keeps replies in creation order. If none is later, or
	 * the dates cannot be parsed, it is appended at the end.
	 */
	private Reply importReply(int pageNumber, String nm, String replyToNM, String creationDate) {
		int refNo = pdf.annotGetRefNumFromNm(pageNumber, replyToNM);
		List<Reply> replies = pdf.getAnnotationReplies(pageNumber, refNo, true);
		Reply reply = null;

		// check by unique nm
		if (AssignChecker.isAssigned(replies)) {
			// The reply list comes from the document, not the cache, so replies added earlier in
			// this same import are matched too.
			for (Reply replyItem : replies) {
				if (nm.equals(replyItem.getNm())) {
					reply = replyItem;
					break;
				}
			}

			if (reply == null) {
				try {
					// check by creationdate
					long crd = PDFUtil.toDate(creationDate).getTime();

					// Example: with replies dated 10:00 and 12:00 and an incoming 11:00 reply, the
					// first later one is the 12:00 reply, so the new reply is inserted before it.
					for (Reply replyItem : replies) {
						long rcrd = PDFUtil.toDate(replyItem.getCreationDate()).getTime();
						if (rcrd > crd) {
							// insert before
							reply = insertReplyBefore(pageNumber, refNo, replyItem.getRefNo(), null, null, null);
							break;
						}
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}

		// add last
		if (reply == null) {
			// Also reached when the parent has no replies yet, or when the date search found no
			// later reply.
			reply = addReply(pageNumber, refNo, null, null, null);
		}
		if (reply != null) {
			// The reply takes the XML nm in place of its random UUID, so a later import matches it
			// by nm.
			reply.setNm(nm);
			pdf.updateAnnotationNM(reply);
		}
		return reply;
	}

	/**
	 * Public dispatch helpers, so code outside this class can raise the same events the service
	 * raises.
	 */
	public void fireAnnotationImported(AnnotationEvent event) {
		for (AnnotationListener listener : listeners) {
			listener.onAnnotationImported(event);
		}
	}
	public void fireAnnotationTapped(AnnotationEvent event, MotionEvent motionEvent) {
		for (AnnotationListener listener : listeners) {
			listener.onAnnotationTapped(event, motionEvent);
		}
	}
	public void fireAnnotationUpdated(AnnotationEvent event) {
		for (AnnotationListener listener : listeners) {
			listener.onAnnotationUpdated(event);
		}
	}
	public void fireAnnotationAppearenceChanged(AnnotationEvent event) {
		for (AnnotationListener listener : listeners) {
			listener.onAnnotationAppearenceChanged(event);
		}
	}
	public void firePredrawnAnnotationBitmapInvalidated(AnnotationEvent event) {
		for (AnnotationListener listener : listeners) {
			listener.onPredrawnAnnotationBitmapInvalidated(event);
		}
	}
	public void fireAnnotationLookuped(AnnotationEvent event) {
		for (AnnotationListener listener : listeners) {
			listener.onAnnotationLookuped(event);
		}
	}

	//
	// PDFListener
	//

	@Override
	public void onClose(PDFEvent event) {
	}
	@Override
	public void onMemoryLack(PDFEvent event) {
	}
	@Override
	public void onOpen(PDFEvent event) {
		// The cache is cleared only when the reopened document's state uid differs, so reopening
		// unchanged state keeps already looked-up pages.
		if (!pdf.getUnsafeUidForCurrentStateCaching().equals(cacheUid)) {
			synchronized (pageAnnotationsCache) {
				pageAnnotationsCache.clear();
			}
			cacheUid = pdf.getUnsafeUidForCurrentStateCaching();
		}
		// Link highlights and undo history never survive an open. After instantHistoryClear, undo
		// recording stays off until instantHistoryInit is called again.
		highlightedPages.clear();
		instantHistoryClear();
	}
	@Override
	public void onPDFReady(PDFEvent event) {
	}
	@Override
	public void onStatusChanged(PDFEvent event) {
	}
	@Override
	public void onStatusChanging(PDFEvent event) {
		// A page change drops the selection, so no selection stays on a page that is no longer
		// shown.
		if (event.pageEvented && isSelected()) {
			deselect();
		}
	}

	//
	// public API
	//

	public void addListener(AnnotationListener listener) {
		// Duplicate registrations are ignored, so each listener gets an event at most once.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	public void removeListener(AnnotationListener listener) {
		this.listeners.remove(listener);
	}

	//
	// register annotation(create & update) API
	//

	public FreeTextAnnotation addTextBoxStart(int pageNumber) {
		// Builds a text box from the current configured defaults and caches it. The fill colour
		// takes the annotation's current alpha. Nothing is written to the document until
		// addClosedFigureEndConfirm.
		FreeTextAnnotation annotation = new FreeTextAnnotation(pdf, pageNumber, null);
		annotation.setFontSize(LibConfiguration.ANNOTATION_FONTSIZE_TEXTBOX);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_TEXTBOX);
		annotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS);
		annotation.setInnerArgb(DrawUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER, annotation.getAlpha()));
		annotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_TEXTBOX);
		registerClosedFigure(annotation);
		return annotation;
	}

	public FreeTextTypeWriterAnnotation addTypeWriterStart(int pageNumber) {
		// Returns null when the typewriter feature is off, so callers must check the result.
		if (!LibConfiguration.USE_ANNOTATION_TYPEWRITER) {
			return null;
		}
		FreeTextTypeWriterAnnotation annotation = new FreeTextTypeWriterAnnotation(pdf, pageNumber, null);
		annotation.setFontSize(LibConfiguration.ANNOTATION_FONTSIZE_TEXTBOX);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_TEXTBOX);
		registerClosedFigure(annotation);
		return annotation;
	}

	public SquareAnnotation addRectangleStart(int pageNumber) {
		// Rectangle defaults come from the shared figure settings, which are the same values used
		// for ovals and lines.
		SquareAnnotation annotation = new SquareAnnotation(pdf, pageNumber, null);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE);
		annotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
		annotation.setInnerArgb(DrawUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER, annotation.getAlpha()));
		annotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
		registerClosedFigure(annotation);
		return annotation;
	}

	public void addSquareAreaSelectionEndConfirm(SquareAreaSelectionAnnotation areaSelection) {
		// Converts the drawn screen area to page points, using zoom 100 both to read the area and
		// to convert it, so the two agree. The area selection only fires an added event; it is not
		// saved or recorded in undo history.
		areaSelection.setPgPts(pdf.pgPts(areaSelection.getPage(), 100, areaSelection.area(100)));
		AnnotationEvent event = new AnnotationEvent();
		event.current = areaSelection;
		fireAnnotationAdded(event);
	}
	public void removeAreaSelection(int pageNumber) {
		// A selected area selection is deselected first, so listeners do not keep a selection that
		// has left the cache.
		AreaSelectionAnnotation areaSelection = getAreaSelection(pageNumber);
		if (areaSelection != null) {
			if (selectedAnnotation == areaSelection) {
				deselect();
			}
		}
		if (areaSelection != null) {
			uncacheAnnotation(areaSelection);
		}
	}
	public SquareAreaSelectionAnnotation addSquareAreaSelectionStart(int pageNumber) {
		// remove exists
		PageAnnotations pageAnnotations = getPageAnnotationsFromCached(pageNumber);
		// Area selections found on the page are gathered into a separate list before removal, so
		// the page's instant list is not changed while it is being iterated.
		if (pageAnnotations != null) {
			List<InstantAnnotation> instantAnnotations = pageAnnotations.getInstantAnnotations();
			if (AssignChecker.isAssigned(instantAnnotations)) {
				List<Annotation> areaSelections = new ArrayList<Annotation>();
				for (Annotation instantAnnotation : instantAnnotations) {
					if (instantAnnotation instanceof AreaSelectionAnnotation) {
						areaSelections.add(instantAnnotation);
					}
				}
				// remove all
				for (Annotation areaSelection : areaSelections) {
					uncacheAnnotation(areaSelection);
				}
			}
		}
		// new
		SquareAreaSelectionAnnotation squareAreaSelectionAnnotation = new SquareAreaSelectionAnnotation(pdf, pageNumber, null);
		// Each call leaves the page with just the new area selection among those made through this
		// method.
		cacheAnnotation(squareAreaSelectionAnnotation);
		return squareAreaSelectionAnnotation;
	}
	public AreaSelectionAnnotation getAreaSelection(int pageNumber) {
		// Returns the first area selection among the page's cached instant annotations. Pages
		// never looked up return null.
		PageAnnotations pageAnnotations = getPageAnnotationsFromCached(pageNumber);
		if (pageAnnotations != null) {
			List<InstantAnnotation> instantAnnotations = pageAnnotations.getInstantAnnotations();
			if (AssignChecker.isAssigned(instantAnnotations)) {
				for (Annotation instantAnnotation : instantAnnotations) {
					if (instantAnnotation instanceof AreaSelectionAnnotation) {
						return (AreaSelectionAnnotation)instantAnnotation;
					}
				}
			}
		}
		return null;
	}
	public boolean isAreaSelectionExists(int pageNumber) {
		return getAreaSelection(pageNumber) != null;
	}

	public CircleAnnotation addOvalStart(int pageNumber) {
		// Same defaults and two-step lifecycle as addRectangleStart.
		CircleAnnotation annotation = new CircleAnnotation(pdf, pageNumber, null);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE);
		annotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
		annotation.setInnerArgb(DrawUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER, annotation.getAlpha()));
		annotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
		registerClosedFigure(annotation);
		return annotation;
	}

	public LineAnnotation addLineStart(int pageNumber) {
		// Lines start with "None" at both ends and use the figure colours and width.
		LineAnnotation annotation = new LineAnnotation(pdf, pageNumber, null, null, "None", "None");
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE);
		annotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
		annotation.setInnerArgb(DrawUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER, annotation.getAlpha()));
		annotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
		registerClosedFigure(annotation);
		return annotation;
	}

	public LineAnnotation addArrowStart(int pageNumber) {
		// The arrow heads are set on the cached line object after addLineStart returns, so they
		// are present when addClosedFigureEndConfirm writes it.
		LineAnnotation annotation = addLineStart(pageNumber);
		annotation.setStartHeadType(LibConfiguration.DEFAULT_ANNOTATION_ARROW_HEADTYPE_START);
		annotation.setEndHeadType(LibConfiguration.DEFAULT_ANNOTATION_ARROW_HEADTYPE_END);
		return annotation;
	}

	public void addClosedFigureEndConfirm(ClosedFigureAnnotation annotation) {
		// The single-argument form always fires the added event.
		addClosedFigureEndConfirm(annotation, true);
	}
	public void addClosedFigureEndConfirm(ClosedFigureAnnotation annotation, boolean fireEvents) {
		// On a failed document write the figure is removed from the cache again, so no unwritten
		// shape stays visible. Undo records only successful additions.
		if (!pdf.addClosedFigure(annotation)) {
			uncacheAnnotation(annotation);
			return;
		}
		// event
		if (fireEvents) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAdded(event);
		}
		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		instantHistoryRegist(annotation);
	}
	public void addClosedFigureEndCancel(ClosedFigureAnnotation annotation) {
		uncacheAnnotation(annotation);
	}

	public InkAnnotation addFreehandStart(int pageNumber) {
		// The new ink is cached immediately so the stroke can be drawn while the user is still
		// moving.
		InkAnnotation annotation = new InkAnnotation(pdf, pageNumber, null, false);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FREEHAND);
		annotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND);
		initNewAnnotation(annotation);
		cacheAnnotation(annotation);
		// Tracked until confirm or cancel; getNowCreatingFreehand reads this field.
		creatingFreehand = annotation;
		return annotation;
	}

	public InkAnnotation addFreehandEndConfirm(InkAnnotation annotation) {
		return addFreehandEndConfirm(annotation, true);
	}
	public InkAnnotation addFreehandEndConfirm(InkAnnotation annotation, boolean fireEvents) {
		// The predraw flag is set before the document write. It stays set even when the write
		// fails and the ink is uncached.
		annotation.setBitmapLookupTimePredraw(true);
		if (!pdf.addInk(annotation)) {
			uncacheAnnotation(annotation);
			return null;
		}
		if (fireEvents) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAdded(event);
		}
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		// Cleared only after a successful write. A failed confirm returns null before this line.
		creatingFreehand = null;
		instantHistoryRegist(annotation);
		return annotation;
	}
	public void addFreehandEndCancel(InkAnnotation annotation) {
		// Cancelling drops both the cache entry and the in-progress marker.
		uncacheAnnotation(annotation);
		creatingFreehand = null;
	}

	public PolygonAnnotation addPolygonStart(int pageNumber, int vertexCount) {
		// The vertex count is fixed at start. The inner colour uses the annotation's own alpha at
		// the time of the call.
		PolygonAnnotation annotation = new PolygonAnnotation(pdf, pageNumber, null);
		annotation.setVertexCount(vertexCount);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_POLYGON);
		annotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER_EXISTS);
		annotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON);
		annotation.setInnerArgb(DrawUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER, annotation.getAlpha()));
		initNewAnnotation(annotation);
		cacheAnnotation(annotation);
		return annotation;
	}

	public PolygonAnnotation addPolygonEndConfirm(PolygonAnnotation annotation) {
		return addPolygonEndConfirm(annotation, true);
	}
	public PolygonAnnotation addPolygonEndConfirm(PolygonAnnotation annotation, boolean fireEvents) {
		// Like the other confirms: uncache on failure, then event, immediate save and undo entry
		// on success.
		if (!pdf.addPolygon(annotation)) {
			uncacheAnnotation(annotation);
			return null;
		}
		if (fireEvents) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAdded(event);
		}
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		creatingFreehand = null;
		instantHistoryRegist(annotation);
		return annotation;
	}

	public RedactAnnotation addRedactStart(int pageNumber) {
		// A redaction is prepared here but not cached or written. It has no confirm step in this
		// class; addRedactConfirm works on redactions already in the cache.
		RedactAnnotation annotation = new RedactAnnotation(pdf, pageNumber, null, LibConfiguration.DEFAULT_ANNOTATION_REDACT_REPEAT, LibConfiguration.DEFAULT_ANNOTATION_REDACT_OVERLAY_TEXT);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_REDACT);
		annotation.setHasInnerArgb(LibConfiguration.ANNOTATION_COLOR_REDACT_INNER_EXISTS);
		annotation.setInnerArgb(DrawUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_REDACT_INNER, annotation.getAlpha()));
		annotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_REDACT);
		annotation.setTextArgb(DrawUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_REDACT_TEXT, annotation.getAlpha()));
		annotation.setFontSize(LibConfiguration.ANNOTATION_FONTSIZE_REDACT);
		annotation.setBlackmarkColor(LibConfiguration.ANNOTATION_COLOR_REDACT_BLACKMARK);
		initNewAnnotation(annotation);
		return annotation;
	}

	public void addRedactConfirm(boolean updateServer) {
		// Runs the per-page confirm for pages 1 through getPageCount(), inclusive.
		for (int inx = 1; inx <= pdf.getPageCount(); inx++) {
			addRedactConfirm(inx, updateServer);
		}
	}
	public void addRedactConfirm(int pageNumber, boolean updateServer) {
		// Looking the page up first ensures redactions stored in the document are in the cache
		// list being scanned.
		if (!isAnnotationsLookupProcessed(pageNumber)) {
			lookupAnnotations(pageNumber);
		}
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (!AssignChecker.isEmpty(annotations)) {
			for (int inx = 0; inx < annotations.size(); inx++) {
				Annotation annotation = annotations.get(inx);
				if (annotation instanceof RedactAnnotation) {
					RedactAnnotation redact = (RedactAnnotation)annotation;
					// Only redactions that pdf.punchAnnotation accepts are flattened. The
					// updateServer flag is passed on as the fireEvent flag of flattenAnnotation. A
					// failing flatten is logged and the loop goes on to the next annotation.
					if (pdf.punchAnnotation(annotation)) {
						try {
							flattenAnnotation(redact, updateServer);
						} catch (Exception e) {
							LogUtil.e(e);
						}
					}
				}
			}
		}
	}

	public ImageAnnotation addImageStart(int pageNumber, String srcPath) {
		// Image annotations are prepared without caching. addImageEndConfirm writes them, and a
		// failed write is handed to uncacheAnnotation.
		ImageAnnotation annotation = new ImageAnnotation(pdf, pageNumber, null);
		annotation.setSrcPath(srcPath);
		initNewAnnotation(annotation);
		return annotation;
	}
	public ImageAnnotation addImageStart(int pageNumber, Bitmap bm) {
		// Same as the path-based form, but takes the bitmap directly; XFDF stamp import uses this
		// form.
		ImageAnnotation annotation = new ImageAnnotation(pdf, pageNumber, null);
		annotation.setSrc(bm);
		initNewAnnotation(annotation);
		return annotation;
	}
	public void addImageEndConfirm(ImageAnnotation annotation) {
		addImageEndConfirm(annotation, true);
	}
	public void addImageEndConfirm(ImageAnnotation annotation, boolean fireEvents) {
		// Same confirm pattern as closed figures: uncache on failure, otherwise event, immediate
		// save and undo entry.
		if (!pdf.addImage(annotation)) {
			uncacheAnnotation(annotation);
			return;
		}
		// event
		if (fireEvents) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAdded(event);
		}
		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		instantHistoryRegist(annotation);
	}
	public void addImageEndCancel(ImageAnnotation annotation) {
		uncacheAnnotation(annotation);
	}

	public FileAttachmentAnnotation addFileAttachment(String filePath, int pageNumber, float zoom, int centerX, int centerY) {
		return addFileAttachment(filePath, pageNumber, zoom, centerX, centerY, true);
	}
	public FileAttachmentAnnotation addFileAttachment(String filePath, int pageNumber, float zoom, int centerX, int centerY, boolean fireEvents) {
		// The file attachment is written before it is cached, so a failed write returns null
		// without touching the cache.
		FileAttachmentAnnotation annotation = new FileAttachmentAnnotation(pdf, pageNumber, null, LibConfiguration.ANNOTATION_FILEATTACHMENT_NAME);
		annotation.setSrcPath(filePath);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FILEATTACHMENT);
		initNewAnnotation(annotation);
		// Placement uses the tap centre at the given zoom. The false argument is passed through to
		// pdf.addFileAttachment unchanged.
		if (!pdf.addFileAttachment(annotation, zoom, centerX, centerY, false)) {
			return null;
		}
		cacheAnnotation(annotation);
		// event
		if (fireEvents) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAdded(event);
		}
		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		instantHistoryRegist(annotation);
		return annotation;
	}
	public void uiAddFileAttachment(final Context context, final String filePath, final int pageNumber, final float zoom, final int centerX, final int centerY, final Workable<FileAttachmentAnnotation> workable) {
		// The add runs on a background thread behind a progress dialog. The second Runnable hands
		// the result to workable afterwards; that result is null when the add failed.
		final StateObject<FileAttachmentAnnotation> annotation = new StateObject<FileAttachmentAnnotation>();
		ThreadUtil.uiBackgroundExecuteWithProgressDialog(
			context,
			Message.PROCESSING,
			new Runnable() {
				public void run() {
					annotation.value = addFileAttachment(filePath, pageNumber, zoom, centerX, centerY);
				}
			},
			new Runnable() {
				public void run() {
					if (workable != null) {
						workable.work(annotation.value);
					}
				}
			}
		);
	}

	public ScreenAnnotation addScreen(
			int pageNumber,
			float zoom, RectF bounds,
			File mediaFile, String mediaType, Bitmap mediaPoster, int mediaMutimode, boolean windowed) {
		// A media file that does not exist stops the call before any annotation is built.
		if (!mediaFile.exists()) {
			return null;
		}

		// Screen annotations are forced fully opaque with no border. Their bounds are converted
		// from screen pixels at the given zoom into page points.
		ScreenAnnotation annotation = new ScreenAnnotation(pdf, pageNumber, null, null, null, -1);
		initNewAnnotation(annotation);
		annotation.setAlpha(255);
		annotation.setBorderWidth(0);
		// Unlike the other adds, this one always fires the added event and records no undo entry.
		RectangleSelection selection = new RectangleSelection(pdf, pageNumber, pdf.pgPts(pageNumber, zoom, bounds));
		if (!pdf.addScreen(annotation, mediaFile, mediaType, mediaPoster, mediaMutimode, windowed, selection)) {
			return null;
		}
		cacheAnnotation(annotation);
		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationAdded(event);
		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		return annotation;
	}

	public MeasureAnnotation addMeasureAnnotation(int pageNumber, boolean standard, float standardValue, String unit) {
		// A standard measure takes its own colour setting, separate from ordinary measures. The
		// measure is cached before confirm, so it is drawn while being placed.
		MeasureAnnotation annotation = new MeasureAnnotation(pdf, pageNumber, null, null, standard, standardValue, unit);
		annotation.setArgb(standard ? LibConfiguration.ANNOTATION_COLOR_MEASURE_STANDARD : LibConfiguration.ANNOTATION_COLOR_MEASURE);
		annotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_MEASURE);
		annotation.setFontSize(LibConfiguration.ANNOTATION_FONTSIZE_MEASURE);
		initNewAnnotation(annotation);
		cacheAnnotation(annotation);
		return annotation;
	}

	public void addMeasureAnnotationEndConfirm(MeasureAnnotation annotation, boolean fireEvent) {
		// set rect
		annotation.setPgPts(pdf.pgPts(annotation.getPage(), 100, annotation.area(100)));
		// The rectangle is taken from the drawn area at zoom 100, then the measure is written to
		// the document.
		pdf.syncMeasureAnnotation(annotation, true);
		// if standard annotation is exists, than remove it's cache
		if (annotation.isStandard()) {
			// Only one standard measure is kept in the cache. When this one is standard, an
			// earlier standard measure is uncached, and a removed event fires for it if events are
			// on.
			MeasureAnnotation standardAnnotation = getStandardMeasureAnnotation(annotation);
			if (standardAnnotation != null) {
				uncacheAnnotation(standardAnnotation);
				if (fireEvent) {
					AnnotationEvent event = new AnnotationEvent();
					event.current = standardAnnotation;
					fireAnnotationRemoved(event);
				}
			}
		}
		// The value is recomputed after any old standard has been dropped.
		annotation.updateMeasureValue();
		// event
		if (fireEvent) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAdded(event);
		}
	}

	public TextAnnotation addNote(String subject, String contents, int pageNumber, float zoom, int centerX, int centerY) {
		return addNote(subject, contents, pageNumber, zoom, centerX, centerY, true);
	}
	public TextAnnotation addNote(String subject, String contents, int pageNumber, float zoom, int centerX, int centerY, TextAnnotationUserData userData, boolean fireEvents) {
		// New notes take the configured icon name and colour.
		TextAnnotation annotation = new TextAnnotation(pdf, pageNumber, null, LibConfiguration.ANNOTATION_NOTE_NAME);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_NOTE);
		// The five user-data entries are set before initNewAnnotation. The image bitmap is stored
		// as a base64 string.
		if (userData != null) {
			annotation.setUserData("EX_ICON", userData.exIcon);
			annotation.setUserData("EX_ICON_WIDTH", userData.exIconWidth);
			annotation.setUserData("EX_ICON_HEIGHT", userData.exIconHeight);
			annotation.setUserData("EX_URL", userData.exURL);
			annotation.setUserData("EX_IMAGE", TextAnnotationUserData.convertBitmapToBase64String(userData.exImage));
		}

		initNewAnnotation(annotation);
		// A caller-given subject replaces the type-name subject set by initNewAnnotation, so this
		// must come after that call.
		if (subject != null) {
			annotation.setSubject(subject);
		}
		if (!pdf.addNote(annotation, zoom, centerX, centerY)) {
			return null;
		}
		// contents
		if (AssignChecker.isAssigned(contents)) {
			// Contents are applied only after the note exists in the document. Both flags are
			// false, so this step fires no events of its own.
			updateAnnotationContents(annotation, contents, false, false);
		}
		cacheAnnotation(annotation);
		// event
		if (fireEvents) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAdded(event);
		}
		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		instantHistoryRegist(annotation);
		return annotation;
	}
	public TextAnnotation addNote(String subject, String contents, int pageNumber, float zoom, int centerX, int centerY, boolean fireEvents) {
		return addNote(subject, contents, pageNumber, zoom, centerX, centerY, null, fireEvents);
	}

	public TextMarkupAnnotation addHihglight(int pageNumber, CaretPosition position1, CaretPosition position2) {
		return addHihglight(pageNumber, position1, position2, true);
	}
	public TextMarkupAnnotation addHihglight(int pageNumber, CaretPosition position1, CaretPosition position2, boolean fireEvent) {
		// Highlight, underline and strike-out differ only in their class and default colour; all
		// three register through registerTextMarkup.
		HighlightAnnotation annotation = new HighlightAnnotation(pdf, pageNumber, null, null);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT);
		return registerTextMarkup(annotation, position1, position2, fireEvent);
	}

	public TextMarkupAnnotation addUnderline(int pageNumber, CaretPosition position1, CaretPosition position2) {
		return addUnderline(pageNumber, position1, position2, true);
	}
	public TextMarkupAnnotation addUnderline(int pageNumber, CaretPosition position1, CaretPosition position2, boolean fireEvent) {
		UnderlineAnnotation annotation = new UnderlineAnnotation(pdf, pageNumber, null, null);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_UNDERLINE);
		return registerTextMarkup(annotation, position1, position2, fireEvent);
	}

	public TextMarkupAnnotation addStrikeOut(int pageNumber, CaretPosition position1, CaretPosition position2) {
		return addStrikeOut(pageNumber, position1, position2, true);
	}
	public TextMarkupAnnotation addStrikeOut(int pageNumber, CaretPosition position1, CaretPosition position2, boolean fireEvent) {
		StrikeOutAnnotation annotation = new StrikeOutAnnotation(pdf, pageNumber, null, null);
		annotation.setArgb(LibConfiguration.ANNOTATION_COLOR_STRIKEOUT);
		return registerTextMarkup(annotation, position1, position2, fireEvent);
	}

	public MeasureAnnotation getStandardMeasureAnnotation() {
		return getStandardMeasureAnnotation(null);
	}
	public MeasureAnnotation getStandardMeasureAnnotation(MeasureAnnotation exceptedAnnotation) {
		// Returns the first standard measure found in page order, ignoring exceptedAnnotation, or
		// null if there is none.
		List<MeasureAnnotation> standards = getMeasureAnnotations(true, exceptedAnnotation);
		return standards != null && !standards.isEmpty() ? standards.get(0) : null;
	}
	public List<MeasureAnnotation> getMeasureAnnotations(int pageNumber, boolean standard, MeasureAnnotation exceptedAnnotation) {
		List<MeasureAnnotation> measureAnnotations = new ArrayList<MeasureAnnotation>();
		// Only the page's instant annotations are scanned, and only cached pages contribute.
		PageAnnotations pageAnnotations = getPageAnnotationsFromCached(pageNumber);
		if (pageAnnotations != null) {
			List<InstantAnnotation> instantAnnotations = pageAnnotations.getInstantAnnotations();
			if (AssignChecker.isAssigned(instantAnnotations)) {
				for (Annotation annotation : instantAnnotations) {
					if (!(annotation instanceof MeasureAnnotation)) {
						continue;
					}
					if (exceptedAnnotation != null && annotation.equals(exceptedAnnotation)) {
						continue;
					}
					// With standard false, every measure is collected. With standard true, only
					// standard ones are.
					if (!standard || ((MeasureAnnotation)annotation).isStandard()) {
						measureAnnotations.add((MeasureAnnotation)annotation);
					}
				}
			}
		}
		return measureAnnotations;
	}
	public List<MeasureAnnotation> getMeasureAnnotations(boolean standard, MeasureAnnotation exceptedAnnotation) {
		List<MeasureAnnotation> measureAnnotations = new ArrayList<MeasureAnnotation>();
		// Page indexes run from 0 through pageCount inclusive; a page number missing from the
		// cache adds nothing.
		int pageCount = pdf.getPageCount();
		for (int inx = 0; inx <= pageCount; inx++) {
			List<MeasureAnnotation> annots = getMeasureAnnotations(inx, standard, exceptedAnnotation);
			if (!annots.isEmpty()) {
				measureAnnotations.addAll(annots);
			}
		}
		return measureAnnotations;
	}

	/**
	 * 잉크 드로잉 전용
	 */
	public InkAnnotation getNowCreatingFreehand() {
		// Non-null only between addFreehandStart and its confirm or cancel.
		return creatingFreehand != null && creatingFreehand instanceof InkAnnotation ? (InkAnnotation)creatingFreehand : null;
	}
	public void updateCreatingAnnotationPage(Annotation annotation, int newPageNumber) {
		// Uncaching under the old page before setPage is what lets the cache entry move; no
		// document write happens here.
		uncacheAnnotation(annotation);
		annotation.setPage(newPageNumber);
		cacheAnnotation(annotation);
	}

	public void updateAnnotationColor(int pageNumber, String annotationName, int color) {
		// The cached instance is used when the page has been looked up; otherwise a fresh copy is
		// read from the document. The null context means configured defaults stay unchanged.
		Annotation annotation = findFromLookuped(pageNumber, annotationName);
		if (annotation == null) {
			annotation = pdf.getAnnotation(pageNumber, annotationName);
		}
		if (annotation != null) {
			updateAnnotationColorAndTransparency(null, annotation, color);
		}
	}

	public void updateAnnotationColorAndTransparency(Context dummyContext, Annotation annotation, int color) {
		updateAnnotationColorAndTransparency(dummyContext, annotation, color, true);
	}
	public void updateAnnotationColorAndTransparency(Context dummyContext, Annotation annotation, int color, boolean updateServer) {
		// arbg color
		annotation.setArgb(color);
		// The colour is written to the document first. Only when a context is passed does the new
		// colour also become the default for new annotations of that kind.
		pdf.updateAnnotationColorAndTransparency(annotation);
		// default color & transparency
		if (dummyContext != null) {
			// The first matching branch wins, so the order of these instanceof checks decides
			// which default is changed for a class that matches more than one.
			if (annotation instanceof HighlightAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT = color;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_HIGHLIGHT, LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT);
			} else if (annotation instanceof UnderlineAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_UNDERLINE = color;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_UNDERLINE, LibConfiguration.ANNOTATION_COLOR_UNDERLINE);
			} else if (annotation instanceof StrikeOutAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = color;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_STRIKEOUT, LibConfiguration.ANNOTATION_COLOR_STRIKEOUT);
			} else if (annotation instanceof TextAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_NOTE = color;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_NOTE, LibConfiguration.ANNOTATION_COLOR_NOTE);
			} else if (annotation instanceof InkAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_FREEHAND = color;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_FREEHAND, LibConfiguration.ANNOTATION_COLOR_FREEHAND);
			} else if (annotation instanceof SquareAnnotation || annotation instanceof CircleAnnotation || annotation instanceof LineAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_FIGURE = color;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE, LibConfiguration.ANNOTATION_COLOR_FIGURE);
			} else if (annotation instanceof FreeTextAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_TEXTBOX = color;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX, LibConfiguration.ANNOTATION_COLOR_TEXTBOX);
			} else if (annotation instanceof PolygonAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_POLYGON = color;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON, LibConfiguration.ANNOTATION_COLOR_POLYGON);
			} else if (annotation instanceof MeasureAnnotation) {
				// Measure colours change only the in-memory defaults; no local setting is written
				// for them.
				if (((MeasureAnnotation)annotation).isStandard()) {
					LibConfiguration.ANNOTATION_COLOR_MEASURE_STANDARD = color;
				} else {
					LibConfiguration.ANNOTATION_COLOR_MEASURE = color;
				}
			}
		}
		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
		fireAnnotationAppearenceChanged(event);
	}

	public void updateAnnotationTransparency(Context dummyContext, Annotation annotation, int transparency) {
		// Held while alpha changes, so it cannot interleave with the temporary alpha swap in
		// getRenderRenderAnnotSlice.
		synchronized (renderLock) {
			annotation.setAlpha(transparency);
			pdf.updateAnnotationTransparency(annotation);
		}

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
		fireAnnotationAppearenceChanged(event);
	}

	public void updateAnnotationContents(int pageNumber, String annotationName, String contents) {
		Annotation annotation = findFromLookuped(pageNumber, annotationName);
		if (annotation == null) {
			annotation = pdf.getAnnotation(pageNumber, annotationName);
		}
		if (annotation != null) {
			updateAnnotationContents(annotation, contents, annotation instanceof FreeTextAnnotation, true);
		}
	}
	public void updateAnnotationContents(Annotation annotation, String contents, boolean removeOnEmpty, boolean updateServer) {
		// Contents are written first. For FreeText the box may then be resized to fit the new
		// text.
		annotation.setContents(contents);
		pdf.updateAnnotationContents(annotation);

		if (annotation instanceof FreeTextAnnotation) {
			// The text bounds are measured at the current view zoom. One extra unit is added at
			// the bottom before the size test.
			float zoom = pdf.getZoom();
			FreeTextAnnotation freeTextAnnotation = (FreeTextAnnotation)annotation;
			if (freeTextAnnotation.isHorizontalExpandable() || freeTextAnnotation.isVerticalExpandable()) {
				RectF newBounds = freeTextAnnotation.getTextBounds(zoom, true);
				newBounds.bottom += 1;
				boolean boundsDecreasable = freeTextAnnotation.isBoundsDecreasableForTextFit();
				// With a shrinkable box the rectangle is always reset to the text bounds.
				// Otherwise it changes only when the text no longer fits in the current area, so
				// such a box grows but never shrinks.
				if (!boundsDecreasable ? !freeTextAnnotation.area(zoom).contains(newBounds) : boundsDecreasable) {
					freeTextAnnotation.setPgPts(pdf.pgPts(freeTextAnnotation.getPage(), zoom, newBounds));
					pdf.updateAnnotationRectWithCheck(freeTextAnnotation);
				}
			}

			// red text for formatted text widget contents
			if (annotation instanceof TextWidgetAnnotation) {
				// Formatter widgets that use red text switch between red and black based on the
				// formatted contents.
				TextWidgetAnnotation textWidgetAnnotation = (TextWidgetAnnotation)annotation;
				if (textWidgetAnnotation.hasContentsFormatter()) {
					if (textWidgetAnnotation.getFormatter().useRedText()) {
						textWidgetAnnotation.setTextArgb(textWidgetAnnotation.isRedTextInFormatteContents() ? Color.RED : Color.BLACK);
						pdf.updateAnnotationTextColor(textWidgetAnnotation);
					}
				}
			}

		}
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		if (updateServer) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationUpdated(event);
			// Both events depend on updateServer. removeOnEmpty only decides whether the
			// appearance-changed event fires as well.
			if (removeOnEmpty) {
				fireAnnotationAppearenceChanged(event);
			}
		}
	}

	public void updateAnnotationAuthor(int pageNumber, String annotationName, String author) {
		// Looks up the annotation the same way as updateAnnotationColor: the cached instance
		// first, then a fresh copy from the document.
		Annotation annotation = findFromLookuped(pageNumber, annotationName);
		if (annotation == null) {
			annotation = pdf.getAnnotation(pageNumber, annotationName);
		}
		if (annotation != null) {
			updateAnnotationAuthor(null, annotation, author);
		}
	}
	public void updateAnnotationAuthor(Context dummyContext, Annotation annotation, String author) {
		// Without a context only this annotation changes. With a context, the author also becomes
		// the default for new annotations and the local setting is saved.
		annotation.setAuthor(author);
		pdf.updateAnnotationAuthor(annotation);

		// default title
		if (dummyContext != null) {
			// update static default value
			LibConfiguration.ANNOTATION_AUTHOR = author;
			LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, LibConfiguration.ANNOTATION_AUTHOR);
		}

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
	}

	public void updateAnnotationLocked(Context dummyContext, Annotation annotation, boolean locked) {
		// Lock state is written and reported as an update; the appearance event is not fired.
		annotation.setLocked(locked);
		pdf.updateAnnotationLocked(annotation);

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
	}

	public void updateAnnotationNameValue(int pageNumber, String annotationName, String key, String value) {
		// Lookup as in updateAnnotationColor: the cached instance first, then the document.
		Annotation annotation = findFromLookuped(pageNumber, annotationName);
		if (annotation == null) {
			annotation = pdf.getAnnotation(pageNumber, annotationName);
		}
		if (annotation != null) {
			updateAnnotationNameValue(annotation, key, value);
		}
	}
	public void updateAnnotationNameValue(Annotation annotation, String key, String value) {
		// The key and value go straight to the document; the Annotation object's own fields are
		// not changed here.
		pdf.updateAnnotationNameValue(annotation, key, value);

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
	}

	public void updateAnnotationStringValue(Annotation annotation, String key, String value) {
		// Same flow as updateAnnotationNameValue, but through the document's string-value setter.
		pdf.updateAnnotationStringValue(annotation, key, value);

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
	}

	public void updateAnnotationSubject(int pageNumber, String annotationName, String subject) {
		// Lookup as in updateAnnotationColor: the cached instance first, then the document.
		Annotation annotation = findFromLookuped(pageNumber, annotationName);
		if (annotation == null) {
			annotation = pdf.getAnnotation(pageNumber, annotationName);
		}
		if (annotation != null) {
			updateAnnotationSubject(annotation, subject);
		}
	}
	public void updateAnnotationSubject(Annotation annotation, String subject) {
		annotation.setSubject(subject);
		pdf.updateAnnotationSubject(annotation);

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
	}

	public void updateFreeTextAnnotationFontSize(Context dummyContext, FreeTextAnnotation annotation, float fontSize) {
		// The font size is written to this annotation first.
		annotation.setFontSize(fontSize);
		pdf.updateFreeTextAnnotationFontSize(annotation);

		// default fontsize
		LibConfiguration.ANNOTATION_FONTSIZE_TEXTBOX = fontSize;
		// Unlike the colour update, the default font size is always replaced, whether or not the
		// context is null.
		LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_FONTSIZE_TEXTBOX, LibConfiguration.ANNOTATION_FONTSIZE_TEXTBOX);

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
		fireAnnotationAppearenceChanged(event);
	}

	public void updateAnnotationBorder(Context dummyContext, Annotation annotation, float width, int style) {
		// Width and style are written together. The matching default width is then always updated,
		// whatever the context is.
		annotation.setBorderWidth(width);
		annotation.setBorderStyle(style);
		pdf.updateAnnotationBorder(annotation);

		// default line width
		if (annotation instanceof InkAnnotation) {
			// Measure widths change only the in-memory default; every other branch also saves a
			// local setting.
			LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND = width;
			LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FREEHAND, LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND);
		} else if (annotation instanceof SquareAnnotation || annotation instanceof CircleAnnotation || annotation instanceof LineAnnotation) {
			LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE = width;
			LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FIGURE, LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
		} else if (annotation instanceof FreeTextAnnotation) {
			LibConfiguration.ANNOTATION_BORDERWIDTH_TEXTBOX = width;
			LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_TEXTBOX, LibConfiguration.ANNOTATION_BORDERWIDTH_TEXTBOX);
		} else if (annotation instanceof PolygonAnnotation) {
			LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON = width;
			LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_POLYGON, LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON);
		} else if (annotation instanceof MeasureAnnotation) {
			LibConfiguration.ANNOTATION_BORDERWIDTH_MEASURE = width;
		}

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
		fireAnnotationAppearenceChanged(event);
	}

	public void updateAnnotationInnerColor(int pageNumber, String annotationName, boolean useColor, int innerColor) {
		Annotation annotation = findFromLookuped(pageNumber, annotationName);
		if (annotation == null) {
			annotation = pdf.getAnnotation(pageNumber, annotationName);
		}
		if (annotation != null) {
			updateAnnotationInnerColor(null, annotation, useColor, innerColor);
		}
	}
	public void updateAnnotationInnerColor(Context dummyContext, Annotation annotation, boolean useColor, int innerColor) {
		// The fill colour is stored with the annotation's current alpha. Later alpha changes do
		// not go back and update this stored fill.
		annotation.setHasInnerArgb(useColor);
		annotation.setInnerArgb(DrawUtil.applyAlpha(innerColor, annotation.getAlpha()));
		pdf.updateAnnotationInnerColor(annotation);

		// default color
		if (dummyContext != null) {
			// update static default value
			if (annotation instanceof SquareAnnotation || annotation instanceof CircleAnnotation) {
				// Rectangles and ovals share one fill default. Lines are not included in this
				// branch, although they share the stroke default.
				LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS = useColor;
				LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER = innerColor;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER_EXISTS, LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER, LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER);
			} else if (annotation instanceof FreeTextAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS = useColor;
				LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER = innerColor;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS, LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS);
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER, LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER);
			} else if (annotation instanceof PolygonAnnotation) {
				LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER_EXISTS = useColor;
				LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER = innerColor;
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER_EXISTS, LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER_EXISTS);
				LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON_INNER, LibConfiguration.ANNOTATION_COLOR_POLYGON_INNER);
			}
		}

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
		fireAnnotationAppearenceChanged(event);
	}

	public void updateAnnotationVisible(List<Annotation> annotations, boolean visible, boolean updateServer) {
		// Nothing happens for an empty list: no save and no events.
		if (AssignChecker.isEmpty(annotations)) {
			return;
		}

		synchronized (renderLock) {
			// The immediate-save flag is switched off around the loop and restored afterwards.
			// Code that checks it during the loop sees it off, and the document is saved once at
			// the end if the flag was on.
			boolean whileUpdateServer = LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY;
			LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = false;
			for (int inx = 0; inx < annotations.size(); inx++) {
				Annotation annotation = annotations.get(inx);
				pdf.updateAnnotationVisible(annotation, visible);
			}
			LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = whileUpdateServer;

			if (whileUpdateServer) {
				saveDocument();
			}
		}

		if (updateServer) {
			AnnotationEvent event = new AnnotationEvent();
			event.currents = annotations;
			fireAnnotationUpdated(event);
			fireAnnotationAppearenceChanged(event);
		}
	}

	public void updateAnnotationInstantNoDisplayForDelegateDrawOnly(List<Annotation> annotations, boolean instantNoDisplay, boolean updateServer) {
		if (AssignChecker.isEmpty(annotations)) {
			return;
		}

		// Only the document's display flag is changed. Nothing is saved and the cache is left
		// alone.
		for (int inx = 0; inx < annotations.size(); inx++) {
			Annotation annotation = annotations.get(inx);
			pdf.updateAnnotationInstantNoDisplay(annotation, instantNoDisplay);
		}

		if (updateServer) {
			AnnotationEvent event = new AnnotationEvent();
			event.currents = annotations;
			fireAnnotationUpdated(event);
			fireAnnotationAppearenceChanged(event);
		}
	}
	public void updateAnnotationInstantNoDisplayForDelegateDrawOnly(Annotation annotation, boolean instantNoDisplay, boolean updateServer) {
		pdf.updateAnnotationInstantNoDisplay(annotation, instantNoDisplay);

		if (updateServer) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationUpdated(event);
			fireAnnotationAppearenceChanged(event);
		}
	}

	public void updateAnnotationStandrdValue(MeasureAnnotation annotation, float standardValue, boolean updateServer, boolean repaint) {
		// Only standard measures accept a new standard value; for others, only the events below
		// can fire.
		if (annotation.isStandard()) {
			annotation.setStandardValue(standardValue);
			pdf.syncMeasureAnnotation(annotation, false);
		}
		if (updateServer) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationUpdated(event);
			if (repaint) {
				fireAnnotationAppearenceChanged(event);
			}
		}
	}

	public void updateFinalizeAnnotationTransformAdj(Annotation annotation) {
		// Commits a finished move or resize. The pending adjustment is written through the
		// type-specific document call, then cleared with resetAdj.
		if (pdf == null) {
			return;
		}
		// Ink, line, measure and polygon each have their own point-based transform write; every
		// other type uses the generic rectangle write.
		if (annotation instanceof InkAnnotation) {
			pdf.updateInkAnnotationTransformAdj((InkAnnotation)annotation);
		}
		else if (annotation instanceof LineAnnotation) {
			pdf.updateLineAnnotationTransformAdj((LineAnnotation)annotation);
		}
		else if (annotation instanceof MeasureAnnotation) {
			pdf.updateMeasureAnnotationTransformAdj((MeasureAnnotation)annotation);
		}
		else if (annotation instanceof PolygonAnnotation) {
			pdf.updatePolygonAnnotationTransformAdj((PolygonAnnotation)annotation);
		}
		else {
			pdf.updateAnnotationTransformAdj(annotation);
		}

		// clear adjust
		annotation.resetAdj();

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
		fireAnnotationAppearenceChanged(event);

		// The rest only applies in double-page view, where an annotation can be dragged past its
		// own page's edge.
		if (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
			return;
		}

		// double page view: move the annotation to the other page when it was dragged across
		boolean isLeft = pdf.isLeftInDoublePageView(annotation.getPage());
		// Width is measured at zoom 1, matching area(1) below. For example, with a 600-unit page
		// and a left-page annotation whose left edge is at 650, the annotation moves to the right
		// page and gets an x adjustment of -600, so its left edge lands at 50.
		int width = pdf.getSinglePageWidth(annotation.getPage(), 1);
		int otherPage = pdf.getOtherPageInDoublePageView(annotation.getPage());
		if (isLeft && annotation.area(1).left > width && pdf.isValidPage(otherPage)) {
			setAnnotationPage(annotation, otherPage);

			// push left
			annotation.setPositionXAdj(0 - width);
			// Lines and measures keep separate head points, so their heads are moved by the same
			// offset and headPts is cleared.
			if (annotation instanceof LineAnnotation) {
				LineAnnotation lineAnnotation = (LineAnnotation)annotation;
				PointF start = lineAnnotation.getStartHead(1);
				PointF end = lineAnnotation.getEndHead(1);
				lineAnnotation.setStartHead(new PointF(start.x - width, start.y), 1);
				lineAnnotation.setEndHead(new PointF(end.x - width, end.y), 1);
				lineAnnotation.setHeadPts(null);
			} else if (annotation instanceof MeasureAnnotation) {
				MeasureAnnotation measureAnnotation = (MeasureAnnotation)annotation;
				PointF start = measureAnnotation.getStartHead(1);
				PointF end = measureAnnotation.getEndHead(1);
				measureAnnotation.setStartHead(new PointF(start.x - width, start.y), 1);
				measureAnnotation.setEndHead(new PointF(end.x - width, end.y), 1);
				measureAnnotation.setHeadPts(null);
			}
			// The recursive call commits the shifted position on the new page. Once the annotation
			// lies inside that page, neither edge test matches again and the recursion ends. The
			// selection is then dropped, since the annotation now belongs to another page.
			updateFinalizeAnnotationTransformAdj(annotation);
			deselect();
		} else if (!isLeft && annotation.area(1).right < 0 && pdf.isValidPage(otherPage)) {
			setAnnotationPage(annotation, otherPage);

			// push right
			annotation.setPositionXAdj(width);
			if (annotation instanceof LineAnnotation) {
				LineAnnotation lineAnnotation = (LineAnnotation)annotation;
				PointF start = lineAnnotation.getStartHead(1);
				PointF end = lineAnnotation.getEndHead(1);
				lineAnnotation.setStartHead(new PointF(start.x + width, start.y), 1);
				lineAnnotation.setEndHead(new PointF(end.x + width, end.y), 1);
				lineAnnotation.setHeadPts(null);
			} else if (annotation instanceof MeasureAnnotation) {
				MeasureAnnotation measureAnnotation = (MeasureAnnotation)annotation;
				PointF start = measureAnnotation.getStartHead(1);
				PointF end = measureAnnotation.getEndHead(1);
				measureAnnotation.setStartHead(new PointF(start.x + width, start.y), 1);
				measureAnnotation.setEndHead(new PointF(end.x + width, end.y), 1);
				measureAnnotation.setHeadPts(null);
			}
			updateFinalizeAnnotationTransformAdj(annotation);
			deselect();
		}
	}

	public void updateLineAnnotationHead(Context dummyContext, LineAnnotation annotation, String headType1, String headType2) {
		// Head types are written as given, with no check against the allowed list used in
		// importAnnotation. The dummyContext argument is not used.
		annotation.setStartHeadType(headType1);
		annotation.setEndHeadType(headType2);
		pdf.updateLineAnnotationHead(annotation);

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
		fireAnnotationAppearenceChanged(event);
	}

	public void updateTextAnnotationName(Context dummyContext, TextAnnotation annotation, String name) {
		// The icon name is written to this note.
		annotation.setName(name);
		pdf.updateTextAnnotationName(annotation);

		// default value update
		LibConfiguration.ANNOTATION_NOTE_NAME = name;
		// The new icon name always becomes the default for new notes, so dummyContext must be
		// usable for updateLocalSetting here.
		LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_NOTE_NAME, LibConfiguration.ANNOTATION_NOTE_NAME);

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}

		// event
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationUpdated(event);
		fireAnnotationAppearenceChanged(event);
	}

	public void updateNoteAnnotationPosition(int pageNumber, String annotationName, float zoom, int x, int y) {
		// cached records whether the instance came from the cache. Only a cached instance fires
		// the appearance event, since a fresh copy from the document is not what is being drawn.
		Annotation annotation = findFromLookuped(pageNumber, annotationName);
		boolean cached = true;
		if (annotation == null) {
			annotation = pdf.getAnnotation(pageNumber, annotationName);
			cached = false;
		}
		if (annotation != null && annotation instanceof TextAnnotation) {
			// Keeps the note's current size at the given zoom and moves its top-left corner to (x,
			// y); the new rectangle is converted back to page points.
			RectF area = new RectangleSelection(pdf, annotation.getPage(), annotation.getPgPts()).area(zoom);
			float left = x;
			float top = y;
			annotation.setPgPts(pdf.pgPts(pageNumber, zoom, new RectF(left, top, area.width() + left, area.height() + top)));
			pdf.updateAnnotationRect(annotation);
			if (cached) {
				AnnotationEvent event = new AnnotationEvent();
				event.current = annotation;
				fireAnnotationAppearenceChanged(event);
			}
		}
	}

	// view control
	public List<Annotation> resetAnnotationsVisibleInPage(int pageNumber) {
		// The page is looked up first so that every stored annotation gets its initial visibility
		// back.
		if (!isAnnotationsLookupProcessed(pageNumber)) {
			lookupAnnotations(pageNumber);
		}
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (AssignChecker.isEmpty(annotations)) {
			return null;
		}

		List<Annotation> changedAnnotations = new ArrayList<Annotation>();
		for (int inx = 0; inx < annotations.size(); inx++) {
			Annotation annotation = annotations.get(inx);
			// An initialHidden of 0 leaves the annotation alone. A value of 1 makes it visible,
			// and any other non-zero value hides it. Only the changed annotations are returned; an
			// empty page returns null.
			int initialHidden = annotation.getInitialHidden();
			if (initialHidden != 0) {
				pdf.updateAnnotationVisible(annotation, initialHidden == 1);
				changedAnnotations.add(annotation);
			}
		}
		return changedAnnotations;
	}
	public List<StickerAnnotation> resetStickerAnnotationsInPage(int pageNumber, int quizResetNo) {
		// Like the visibility reset, this works on the full cached list after a lookup.
		if (!isAnnotationsLookupProcessed(pageNumber)) {
			lookupAnnotations(pageNumber);
		}
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (AssignChecker.isEmpty(annotations)) {
			return null;
		}

		List<StickerAnnotation> stickers = new ArrayList<StickerAnnotation>();
		for (int inx = 0; inx < annotations.size(); inx++) {
			Annotation annotation = annotations.get(inx);
			if (annotation instanceof StickerAnnotation) {
				StickerAnnotation stickerAnnotation = (StickerAnnotation)annotation;
				// A quizResetNo of 0 or less resets every sticker; a positive number resets only
				// stickers with that reset group.
				if (quizResetNo <= 0 || stickerAnnotation.getQuizDragndropAnimationAutoReset() == quizResetNo) {
					stickerAnnotation.reset();
					stickers.add(stickerAnnotation);
				}
			}
		}

		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		return stickers;
	}
	public String getAnnotationType(int pageNumber, String annotationName) {
		return pdf.getAnnotationType(pageNumber, annotationName);
	}

	// UI
	public Reply addReply(int pageNumber, int refNo, String author, String contents, Context dummyContext) {
		// The reply gets a fresh nm and is added under the parent annotation identified by refNo.
		// It is not cached, and no listener events fire.
		Reply annotation = new Reply(pdf, pageNumber);
		initNewAnnotation(annotation);
		annotation.setAuthor(author);
		annotation.setContents(contents);
		if (!pdf.addReply(pageNumber, refNo, annotation)) {
			return null;
		}

		// default title
		if (dummyContext != null) {
			// update static default value
			LibConfiguration.ANNOTATION_AUTHOR = author;
			// A non-null context makes this author the default for later annotations and replies.
			LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, LibConfiguration.ANNOTATION_AUTHOR);
		}

		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		return annotation;
	}

	public Reply insertReplyBefore(int pageNumber, int refNo, int beforRefNo, String author, String contents, Context dummyContext) {
		// Same as addReply, but places the reply before the existing reply with reference number
		// beforRefNo.
		Reply annotation = new Reply(pdf, pageNumber);
		initNewAnnotation(annotation);
		annotation.setAuthor(author);
		annotation.setContents(contents);
		if (!pdf.insertReplyBefore(pageNumber, refNo, annotation, beforRefNo)) {
			return null;
		}

		// default title
		if (dummyContext != null) {
			// update static default value
			LibConfiguration.ANNOTATION_AUTHOR = author;
			LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, LibConfiguration.ANNOTATION_AUTHOR);
		}

		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		return annotation;
	}

	public Reply insertReplyAfter(int pageNumber, int refNo, int afterRefNo, String author, String contents, Context dummyContext) {
		// Same as addReply, but places the reply after the existing reply with reference number
		// afterRefNo.
		Reply annotation = new Reply(pdf, pageNumber);
		initNewAnnotation(annotation);
		annotation.setAuthor(author);
		annotation.setContents(contents);
		if (!pdf.insertReplyAfter(pageNumber, refNo, annotation, afterRefNo)) {
			return null;
		}

		// default title
		if (dummyContext != null) {
			// update static default value
			LibConfiguration.ANNOTATION_AUTHOR = author;
			LibConfiguration.updateLocalSetting(dummyContext, LibConstant.GLOBAL_CONFKEY_ANNOTATION_AUTHOR, LibConfiguration.ANNOTATION_AUTHOR);
		}

		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
		return annotation;
	}

	public void uiAddReply(final Context context, final Annotation annotation, final Runnable runAfterCallback) {
		// Builds a two-field dialog in code: author, prefilled with the default author, and
		// contents.
		int dip5 = (int)LibConfiguration.dip2pixel(5);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(dip5, dip5, dip5, dip5);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final EditText authorEditText = new EditText(context);
		authorEditText.setHint(Message.AUTHOR);
		authorEditText.setText(LibConfiguration.ANNOTATION_AUTHOR);
		authorEditText.setSingleLine(true);
		// In collaboration mode the author field can be neither typed into nor focused, so replies
		// keep the configured author.
		if (LibConfiguration.USE_COLLABORATION) {
			authorEditText.setFocusable(false);
			authorEditText.setFocusableInTouchMode(false);
		}
		layout.addView(authorEditText, lp);

		final EditText contentsEditText = new EditText(context);
		contentsEditText.setHint(Message.PLEASE_INPUT_CONTENTS);
		layout.addView(contentsEditText, lp);

		if (SystemUtil.needWhiteBackgroundForTheme(context)) {
			layout.setBackgroundColor(Color.WHITE);
		}

		new AlertDialog.Builder(context)
			.setTitle(Message.REPLY)
			.setView(layout)
			.setPositiveButton(
				Message.CONFIRM,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						View view;
						// The soft keyboard is hidden from whichever field has focus before the
						// dialog closes.
						if (authorEditText.hasFocus()) {
							view = authorEditText;
						} else {
							view = contentsEditText;
						}
						SystemUtil.hideSoftInput(view, null);

						// author, contents
						String author = authorEditText.getText().toString();
						// An empty author falls back to the default. Empty contents become
						// Message.NONE, so a reply always has text.
						if (AssignChecker.isEmpty(author)) {
							author = LibConfiguration.ANNOTATION_AUTHOR;
						}
						String contents = contentsEditText.getText().toString();
						if (AssignChecker.isEmpty(contents)) {
							contents = Message.NONE;
						}
						// Passing the context makes the chosen author the new default. The
						// callback runs only when the reply was added.
						Reply reply = addReply(annotation.getPage(), annotation.getRefNo(), author, contents, context);
						if (reply != null) {
							if (runAfterCallback != null) {
								runAfterCallback.run();
							}
						}
					}
				}
			)
			.show();

		// Called after show() so the contents field, not the author field, starts with focus.
		contentsEditText.requestFocus();
	}

	public void uiHandleReply(final Context context, final Reply reply, final Runnable runAfterCallback) {
		// Delete is offered only for replies without sub-replies, so no branch of the reply tree
		// is removed together with its parent.
		final List<String> items = new ArrayList<String>();
		items.add(Message.REPLY);
		if (!reply.hasReplies()) {
			items.add(Message.DELETE);
		}
		new AlertDialog.Builder(context)
		.setItems(
			items.toArray(new String[0]),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The tapped label is looked up by position and compared as text, because the
					// list may hold one or two entries.
					String item = items.get(which);
					if (item.equals(Message.REPLY)) {
						uiAddReply(context, reply, runAfterCallback);
					} else if (item.equals(Message.DELETE)) {
						pdf.removeAnnotation(reply);
						if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
							saveDocument();
						}
						if (runAfterCallback != null) {
							runAfterCallback.run();
						}
					}
				}
			}
		)
		.show();
	}

	public void uiRemoveAnnotationIfConfirm(final Context context, final Annotation annotation) {
		// Removal happens only on the positive button; cancel closes the dialog without changes.
		new AlertDialog.Builder(context)
			.setMessage(Message.WOULDYOU_DELETE_THIS_ANNOTATION)
			.setPositiveButton(
				Message.CONFIRM,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						removeAnnotation(annotation);
					}
				}
			)
			.setNegativeButton(
				Message.CANCEL,
				null
			)
			.show();
	}
	// low level
	public boolean lookupAnnotationsWithCheck(int pageNumber, boolean fireEvents) {
		// Returns false both when the page was already fully looked up and when a fresh lookup
		// finds no annotations.
		if (isAnnotationsLookupProcessed(pageNumber)) {
			return false;
		}
		return lookupAnnotations(pageNumber, fireEvents);
	}
	public boolean lookupAnnotations(int pageNumber) {
		// Overloads default to firing events and to the include-all lookup flag.
		return lookupAnnotations(pageNumber, true);
	}
	public boolean lookupAnnotations(int pageNumber, boolean fireEvents) {
		return lookupAnnotations(pageNumber, PageAnnotations.LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS, fireEvents);
	}
	public boolean lookupAnnotations(int pageNumber, int lookupFlag, boolean fireEvents) {
		// The check, the load and the cache write all happen under the cache lock, so two threads
		// cannot both load the same page.
		synchronized (pageAnnotationsCache) {
			// reset the cache when the document state uid changed
			if (pdf.getUnsafeUidForCurrentStateCaching() != null && !pdf.getUnsafeUidForCurrentStateCaching().equals(cacheUid)) {
				// The whole cache is dropped when the document's state uid changes. A null uid
				// skips this reset.
				pageAnnotationsCache.clear();
				cacheUid = pdf.getUnsafeUidForCurrentStateCaching();
			}
			PageAnnotations pageAnnotations = pageAnnotationsCache.get(pageNumber);
			// A page is loaded from the document only when its slot is empty. A slot already
			// present, even partial, is kept as it is.
			if (pageAnnotations == null) {
				PageAnnotations pageAnnotations2 = pdf.getPageAnnotations(pageNumber, lookupFlag);
				// The filter runs once, at load time; entries already cached keep whatever the
				// filter allowed at that time.
				if (lookupFilter != null) {
					pageAnnotations = lookupFilter.filter(pageAnnotations2);
				} else {
					pageAnnotations = pageAnnotations2;
				}
				pageAnnotationsCache.put(pageNumber, pageAnnotations);
			}
			// Returns true whenever the cached page has annotations, whether they were just loaded
			// or already cached. The lookuped event carries no payload.
			if (pageAnnotations.hasAnnotations()) {
				if (fireEvents) {
					fireAnnotationLookuped(null);
				}
			} else {
				return false;
			}
		}
		return true;
	}
	public void unregistAnnotationsFromCacheList(int pageNumber) {
		// Dropping a slot makes the next lookup reload that page from the document.
		synchronized (pageAnnotationsCache) {
			pageAnnotationsCache.remove(pageNumber);
		}
	}
	public void clearCachedAnnotations(boolean fireEvents) {
		LogUtil.d("## CLEAR CACHED ANNOTATIONS");
		synchronized (pageAnnotationsCache) {
			pageAnnotationsCache.clear();
		}
		// Clearing the cache also drops the selection without calling select(), so no
		// selection-change events fire.
		selectedAnnotation = null;
		if (fireEvents) {
			for (AnnotationListener listener : listeners) {
				listener.onAnnotationsAllInvalidated();
			}
		}
		LogUtil.d("## CLEAR CACHED ANNOTATIONS DONE");
	}
	public boolean isAnnotationsLookupProcessed (int pageNumber) {
		// Returns false when there is no document, no state uid or no cache, so callers then run a
		// lookup.
		if (pdf == null || pdf.getUnsafeUidForCurrentStateCaching() == null || pageAnnotationsCache == null) {
			return false;
		}
		// reset the cache when the document state uid changed
		if (!pdf.getUnsafeUidForCurrentStateCaching().equals(cacheUid)) {
			// Checking also resets a stale cache, so this query can clear every page as a side
			// effect.
			synchronized (pageAnnotationsCache) {
				pageAnnotationsCache.clear();
			}
			cacheUid = pdf.getUnsafeUidForCurrentStateCaching();
		}
		PageAnnotations pageAnnotations = this.pageAnnotationsCache.get(pageNumber);
		if (pageAnnotations == null) {
			return false;
		}
		// A page counts as processed only when its cached entry reports a complete lookup, not
		// just when an entry exists.
		return pageAnnotations.isCompleteLookup();
	}
	public void lookupAllAnnotationsSync(boolean fireEvents) {
		// Loads pages 1 through pageCount in order, skipping pages already complete.
		int pageCount = pdf.getPageCount();
		for (int inx = 1; inx <= pageCount; inx++) {
			if (!isAnnotationsLookupProcessed(inx)) {
				lookupAnnotations(inx, fireEvents);
			}
		}
	}
	public void lookupAllAnnotationsAsync(final boolean fireEvents) {
		// Runs the full lookup on a new thread, whose listener events therefore arrive off the
		// calling thread.
		Thread th = new Thread() {
			@Override
			public void run() {
				lookupAllAnnotationsSync(fireEvents);
			}
		};
		// A daemon thread does not keep the process alive if the app exits mid-lookup.
		th.setDaemon(true);
		th.start();
	}

	public String getAnnotationContents(int pageNumber, String annotationName) {
		// These getters read straight from the document by page and nm, without going through the
		// cache.
		return pdf.getAnnotationContents(pageNumber, annotationName);
	}
	public String getAnnotationSubject(int pageNumber, String annotationName) {
		return pdf.getAnnotationSubject(pageNumber, annotationName);
	}
	public String getAnnotationAuthor(int pageNumber, String annotationName) {
		return pdf.getAnnotationAuthor(pageNumber, annotationName);
	}
	public RectF getAnnotationBounds(int pageNumber, String annotationName, float zoom) {
		return pdf.getAnnotationBounds(pageNumber, annotationName, zoom);
	}
	public Date getAnnotationModifyDate(int pageNumber, String annotationName) {
		return pdf.getAnnotationModifyDate(pageNumber, annotationName);
	}
	public Date getAnnotationCreationDate(int pageNumber, String annotationName) {
		return pdf.getAnnotationCreationDate(pageNumber, annotationName);
	}
	public Integer getAnnotationColor(int pageNumber, String annotationName) {
		return pdf.getAnnotationColor(pageNumber, annotationName);
	}
	public Integer getAnnotationInnerColor(int pageNumber, String annotationName) {
		return pdf.getAnnotationInnerColor(pageNumber, annotationName);
	}
	public int getAnnotationTransparency(int pageNumber, String annotationName) {
		return pdf.getAnnotationTransparency(pageNumber, annotationName);
	}
	public Map<String, Object> getAnnotationUserDataList(int pageNumber, String annotationName) {
		// Reads a fresh annotation object from the document each time, not the cached instance.
		return pdf.getAnnotation(pageNumber, annotationName).getUserDataList();
	}
	public boolean isTextMarkupAnnotation(int pageNumber, String annotationName) {
		// The type name must match one of the three markup names exactly, including case.
		String type = getAnnotationType(pageNumber, annotationName);
		return "Highlight".equals(type) || "Underline".equals(type) || "StrikeOut".equals(type);
	}

	public void removeAnnotation(int pageNumber, String annotationName) {
		// Lookup as in updateAnnotationColor: the cached instance first, then the document.
		Annotation annotation = findFromLookuped(pageNumber, annotationName);
		if (annotation == null) {
			annotation = pdf.getAnnotation(pageNumber, annotationName);
		}
		if (annotation != null) {
			removeAnnotation(annotation);
		}
	}
	public void removeAnnotation(Annotation annotation) {
		// Deselecting comes first so listeners see the selection leave before the removed event.
		if (annotation == selectedAnnotation) {
			deselect();
		}
		// The annotation is uncached before the document removal, so nothing drawn from the cache
		// shows it while it is being deleted.
		uncacheAnnotation(annotation);
		pdf.removeAnnotation(annotation);

		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationRemoved(event);

		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
	}
	public void removeAllAnnotations(boolean skipLookup, boolean updateServer) {
		removeAllAnnotations(null, skipLookup, updateServer);
	}
	public void removeAllAnnotations(int pageNumber, boolean skipLookup, boolean updateServer) {
		removeAllAnnotations(pageNumber, null, skipLookup, updateServer);
	}
	public void removeAllAnnotations(String author, boolean skipLookup, boolean updateServer) {
		// Candidates from all pages are gathered first, then removed in a second pass, so no page
		// list is changed while it is read.
		List<Annotation> removables = new ArrayList<Annotation>();

		int pageCount = pdf.getPageCount();
		for (int inx = 1; inx <= pageCount; inx++) {
			// With skipLookup set, only pages already in the cache contribute, so annotations on
			// pages never looked up are kept.
			if (!skipLookup) {
				if (!isAnnotationsLookupProcessed(inx)) {
					lookupAnnotations(inx);
				}
			}
			List<Annotation> annotations = getAnnotationsFromCached(inx);
			if (!AssignChecker.isEmpty(annotations)) {
				removables.addAll(annotations);
			}
		}

		if (AssignChecker.isEmpty(removables)) {
			return;
		}
		List<Annotation> removedAnnotations = new ArrayList<Annotation>();
		for (Annotation removable : removables) {
			// Only removable annotations are deleted; an empty author matches all, otherwise the
			// author must match exactly.
			if (removable.isRemovable() && (AssignChecker.isEmpty(author) || author.equals(removable.getAuthor()))) {
				if (removable == selectedAnnotation) {
					deselect();
				}
				uncacheAnnotation(removable);
				pdf.removeAnnotation(removable);
				// Removed annotations get user data "update_server" = false when updateServer is
				// off, and this is set before listeners receive the removed event.
				if (!updateServer) {
					removable.setUserData("update_server", false);
				}
				removedAnnotations.add(removable);
			}
		}

		if (AssignChecker.isAssigned(removedAnnotations)) {
			AnnotationEvent event = new AnnotationEvent();
			event.currents = removedAnnotations;
			fireAnnotationRemoved(event);
			if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
				saveDocument();
			}
		}
	}
	public void removeAllAnnotations(int pageNumber, String author, boolean skipLookup, boolean updateServer) {
		// Same rules as the all-pages form, limited to one page.
		if (!skipLookup) {
			if (!isAnnotationsLookupProcessed(pageNumber)) {
				lookupAnnotations(pageNumber);
			}
		}
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (!AssignChecker.isEmpty(annotations)) {
			List<Annotation> removedAnnotations = new ArrayList<Annotation>();
			synchronized (annotations) {
				// Iterating from the end keeps the remaining indexes valid if uncaching shortens
				// this same list.
				for (int inx = annotations.size() - 1; inx >= 0; inx--) {
					Annotation annotation = annotations.get(inx);

					// check removable
					if (annotation.isRemovable() && (AssignChecker.isEmpty(author) || author.equals(annotation.getAuthor()))) {
						if (annotation == selectedAnnotation) {
							deselect();
						}
						uncacheAnnotation(annotation);
						pdf.removeAnnotation(annotation);
						if (!updateServer) {
							annotation.setUserData("update_server", false);
						}
						removedAnnotations.add(annotation);
					}
				}
			}
			if (!removedAnnotations.isEmpty()) {
				AnnotationEvent event = new AnnotationEvent();
				event.currents = removedAnnotations;
				fireAnnotationRemoved(event);
				if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
					saveDocument();
				}
			}
		}
	}
	public void removeAnnotations(List<Annotation> annotations) {
		// Removes every given annotation and then fires a single removed event carrying the whole
		// list, even when the list is empty.
		for (Annotation annotation : annotations) {
			if (annotation == selectedAnnotation) {
				deselect();
			}
			uncacheAnnotation(annotation);
			pdf.removeAnnotation(annotation);
		}

		AnnotationEvent event = new AnnotationEvent();
		event.currents = annotations;
		fireAnnotationRemoved(event);

		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
	}

	public void flattenAllAnnotations(boolean skipFormFields) throws PDFException {
		// Collects results page by page with per-page events off, then fires one flattened event
		// for the whole document.
		List<Annotation> flattenedAnnotations = new ArrayList<Annotation>();
		for (int inx = 1; inx <= pdf.getPageCount(); inx++) {
			List<Annotation> pageFlattened = flattenAnnotations(inx, skipFormFields, false);
			if (AssignChecker.isAssigned(pageFlattened)) {
				flattenedAnnotations.addAll(pageFlattened);
			}
		}
		if (AssignChecker.isAssigned(flattenedAnnotations)) {
			AnnotationEvent event = new AnnotationEvent();
			event.currents = flattenedAnnotations;
			fireAnnotationFlattened(event);
		}
	}
	public void flattenAnnotation(Annotation annotation) throws PDFException {
		flattenAnnotation(annotation, true);
	}
	public void flattenAnnotation(Annotation annotation, boolean fireEvent) throws PDFException {
		// Same order as removal: deselect, uncache, then the document operation.
		if (annotation == selectedAnnotation) {
			deselect();
		}
		// PDFException from the document flatten leaves this method, and no event fires and no
		// save happens in that case.
		uncacheAnnotation(annotation);
		pdf.flattenAnnotation(annotation);

		// event
		if (fireEvent) {
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationFlattened(event);
		}

		// save
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
	}
	public List<Annotation> flattenAnnotations(int pageNumber, boolean skipFormFields, boolean fireEvents) throws PDFException {
		// The page is looked up without events before its annotations are read.
		if (!isAnnotationsLookupProcessed(pageNumber)) {
			lookupAnnotations(pageNumber, false);
		}
		List<Annotation> flattenedAnnotations = new ArrayList<Annotation>();
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (AssignChecker.isAssigned(annotations)) {
			// Works on a copy of the cached list, because flattenAnnotation uncaches entries while
			// this loop runs.
			flattenedAnnotations.addAll(annotations);
			for (int inx = flattenedAnnotations.size() - 1; inx >= 0; inx--) {
				Annotation annotation = flattenedAnnotations.get(inx);
				// Links, media, file attachments and notes are never flattened, and form widgets
				// are skipped when skipFormFields is set.
				if (!(annotation instanceof LinkAnnotation) && !(annotation instanceof MediaAnnotation)
						&& !(annotation instanceof FileAttachmentAnnotation) && !(annotation instanceof TextAnnotation)
						&& (!skipFormFields || !(annotation instanceof FormFieldWidget))) {
					// Each flatten also fires its own single-annotation event, so with fireEvents
					// set listeners receive both the single events and the batch.
					flattenAnnotation(annotation);
				} else {
					// Skipped annotations are removed from the copy, so the result lists only what
					// was flattened.
					flattenedAnnotations.remove(annotation);
				}
			}
		}
		if (fireEvents && AssignChecker.isAssigned(flattenedAnnotations)) {
			AnnotationEvent event = new AnnotationEvent();
			event.currents = flattenedAnnotations;
			fireAnnotationFlattened(event);
		}
		return flattenedAnnotations;
	}

	/**
	 * Returns the raw cached entry without a lookup, or null for a page not yet cached.
	 */
	public synchronized PageAnnotations getPageAnnotationsFromCached(int pageNumber) {
		return pageAnnotationsCache.get(pageNumber);
	}
	/**
	 * Returns null, not an empty list, for a page not yet cached.
	 */
	public synchronized List<Annotation> getAnnotationsFromCached(int pageNumber) {
		PageAnnotations pageAnnotations = pageAnnotationsCache.get(pageNumber);
		return pageAnnotations == null ? null : pageAnnotations.getAllAnnotations();
	}
	public List<SquareAnnotation> getQuizDropBoxesFromCached(int pageNumber) {
		// Types are matched by exact class here, so subclasses of SquareAnnotation are not
		// returned.
		List<SquareAnnotation> dropboxs = new ArrayList<SquareAnnotation>();
		List<Class<? extends Annotation>> limitTypes = new ArrayList<Class<? extends Annotation>>();
		limitTypes.add(SquareAnnotation.class);
		List<Annotation> annots = getAnnotationsFromCached(pageNumber, null, limitTypes);
		if (AssignChecker.isAssigned(annots)) {
			SquareAnnotation squareAnnotation;
			for (Annotation annot : annots) {
				if (annot instanceof SquareAnnotation) {
					squareAnnotation = (SquareAnnotation)annot;
					if (squareAnnotation.isQuizDropbox()) {
						dropboxs.add(squareAnnotation);
					}
				}
			}
		}
		return dropboxs;
	}
	public List<StickerAnnotation> getQuizDropStickerFromCached(int pageNumber, String userDragndropTargetId) {
		// Only stickers marked as drag objects whose target id matches are returned;
		// userDragndropTargetId must not be null.
		List<StickerAnnotation> stickers = new ArrayList<StickerAnnotation>();
		List<Class<? extends Annotation>> limitTypes = new ArrayList<Class<? extends Annotation>>();
		limitTypes.add(StickerAnnotation.class);
		List<Annotation> annots = getAnnotationsFromCached(pageNumber, null, limitTypes);
		if (AssignChecker.isAssigned(annots)) {
			StickerAnnotation stickerAnnotation;
			for (Annotation annot : annots) {
				if (!(annot instanceof StickerAnnotation)) {
					continue;
				}

				stickerAnnotation = (StickerAnnotation)annot;
				// Stickers that are not drag objects are skipped before the target check.
				if (!stickerAnnotation.isQuizDragndropDragObj()) {
					continue;
				}

				// check target
				if (userDragndropTargetId.equals(stickerAnnotation.getQuizDragndropTargetId())) {
					stickers.add(stickerAnnotation);
				}
			}
		}
		return stickers;
	}
	public List<String> getQuizWordBlockNms(int pageNumber) {
		List<Annotation> annotations;
		// Uses the cached list when the page is fully looked up; otherwise it reads the
		// annotations straight from the document.
		if (isAnnotationsLookupProcessed(pageNumber)) {
			annotations = getAnnotationsFromCached(pageNumber);
		} else {
			annotations = pdf.getAnnotations(pageNumber);
		}
		List<String> names;
		if (AssignChecker.isAssigned(annotations)) {
			names = new ArrayList<String>();
			for (Annotation annotation : annotations) {
				if (annotation.isQuizToggleLayerWordBlock()) {
					if (AssignChecker.isEmpty(annotation.getNm())) {
						// An annotation without an nm receives a new UUID, which is written to the
						// document and may trigger an immediate save, so the returned list never
						// holds an empty name.
						createUpdateAnnotationNm(annotation);
					}
					names.add(annotation.getNm());
				}
			}
		} else {
			names = null;
		}
		return names;
	}
	/**
	 * Each count and index helper rebuilds the full sorted page list on every call.
	 */
	public int getAnnotationPageCountFromCached() {
		return getAnnotationPagesFromCached().size();
	}
	public int getAnnotationPageCountFromCached(String keyword) {
		return getAnnotationPagesFromCached(keyword).size();
	}
	public int getAnnotationPageCountFromCached(String keyword, List<Class<? extends Annotation>> limitTypes) {
		return getAnnotationPagesFromCached(keyword, limitTypes).size();
	}
	public int getAnnotationPageFromCached(int index) {
		return getAnnotationPagesFromCached().get(index);
	}
	public int getAnnotationPageFromCached(int index, String keyword) {
		return getAnnotationPagesFromCached(keyword).get(index);
	}
	public int getAnnotationPageFromCached(int index, String keyword, List<Class<? extends Annotation>> limitTypes) {
		return getAnnotationPagesFromCached(keyword, limitTypes).get(index);
	}
	public synchronized List<Integer> getAnnotationPagesFromCached() {
		// Only pages whose cached entry has annotations are listed; pages never looked up are not.
		List<Integer> pageNumbers = new ArrayList<Integer>();
		synchronized (pageAnnotationsCache) {
			int size = pageAnnotationsCache.size();
			for (int inx = 0; inx < size; inx++) {
				int pageNumber = pageAnnotationsCache.keyAt(inx);
				PageAnnotations pageAnnotations = pageAnnotationsCache.get(pageNumber);
				if (pageAnnotations != null) {
					if (pageAnnotations.hasAnnotations()) {
						pageNumbers.add(pageNumber);
					}
				}
			}
		}
		// Sorted ascending, so an index passed to getAnnotationPageFromCached matches page order.
		Collections.sort(pageNumbers);
		return pageNumbers;
	}
	public List<Integer> getAnnotationPagesFromCached(String keyword) {
		return getAnnotationPagesFromCached(keyword, null);
	}
	public synchronized List<Integer> getAnnotationPagesFromCached(String keyword, List<Class<? extends Annotation>> limitTypes) {
		// Keeps only pages with at least one annotation matching both the keyword and the
		// exact-class type filter.
		List<Integer> pageNumbers = getAnnotationPagesFromCached();

		// keyword filtering
		for (int inx = 0; inx < pageNumbers.size(); inx++) {
			int pageNumber = pageNumbers.get(inx);
			List<Annotation> annotations = pageAnnotationsCache.get(pageNumber).getAllAnnotations();

			boolean matched = false;
			if (AssignChecker.isAssigned(annotations)) {
				for (Annotation annotation : annotations) {
					// An empty keyword matches everything. Otherwise subject, author or contents
					// must contain it, ignoring case.
					if (!AssignChecker.isEmpty(keyword) && !matchesKeyword(annotation, keyword)) {
						continue;
					}
					if (limitTypes != null) {
						boolean correct = false;
						for (Class<? extends Annotation> limitType : limitTypes) {
							if (annotation.getClass() == limitType) {
								correct = true;
								break;
							}
						}
						if (!correct) {
							continue;
						}
					}
					matched = true;
					break;
				}
			}

			// After a removal the index steps back, so the page that shifted into this slot is
			// still checked. For example, removing index 1 of [2, 5, 7] leaves [2, 7], and 7 is
			// tested next at index 1.
			if (!matched) {
				pageNumbers.remove(inx);
				inx--;
			}
		}
		return pageNumbers;
	}
	public List<Annotation> getAnnotationsFromCached(int pageNumber, String keyword) {
		return getAnnotationsFromCached(pageNumber, keyword, null);
	}
	public synchronized List<Annotation> getAnnotationsFromCached(int pageNumber, String keyword, List<Class<? extends Annotation>> limitTypes) {
		// Returns null when the page is not cached or is empty; otherwise it returns a new list
		// that may be empty.
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (AssignChecker.isEmpty(annotations)) {
			return null;
		}

		List<Annotation> matchedAnnotations = new ArrayList<Annotation>();
		for (Annotation annotation : annotations) {
			if (!AssignChecker.isEmpty(keyword) && !matchesKeyword(annotation, keyword)) {
				continue;
			}
			if (limitTypes != null) {
				boolean correct = false;
				for (Class<? extends Annotation> limitType : limitTypes) {
					// Exact class comparison: a subclass instance does not match its parent type.
					if (annotation.getClass() == limitType) {
						correct = true;
						break;
					}
				}
				if (!correct) {
					continue;
				}
			}
			matchedAnnotations.add(annotation);
		}
		return matchedAnnotations;
	}
	private boolean matchesKeyword(Annotation annotation, String keyword) {
		// details are looked up only for annotations that are not delegated draw
		boolean detailLookuped;
		// Details are loaded and released around the test for annotations that are not
		// delegated-draw; delegated-draw annotations are tested with the fields they already hold.
		if (detailLookuped = !annotation.isDelegatedDraw()) {
			lookupAnnotationDetail(annotation);
		}
		// check
		keyword = keyword.toLowerCase();
		// For example, keyword "Plan" becomes "plan" and matches a subject "Project PLAN" once
		// both are lowercased.
		boolean matched = (annotation.getSubject() != null && annotation.getSubject().toLowerCase().indexOf(keyword) >= 0) ||
			(annotation.getAuthor() != null && annotation.getAuthor().toLowerCase().indexOf(keyword) >= 0) ||
			(annotation.getContents() != null && annotation.getContents().toLowerCase().indexOf(keyword) >= 0);
		// restore
		if (detailLookuped) {
			// The release happens whenever details were loaded above, whether or not they had been
			// loaded before this call.
			releaseAnnotationDetail(annotation);
		}
		return matched;
	}
	public synchronized Annotation getAnnotationFromCached(int pageNumber, int refNo) {
		// Linear search of the cached list by reference number, returning the first match or null.
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (AssignChecker.isAssigned(annotations)) {
			for (Annotation annotation : annotations) {
				if (annotation.getRefNo() == refNo) {
					return annotation;
				}
			}
		}
		return null;
	}
	private void cacheAnnotation(Annotation annotation) {
		// Resets a stale cache for the same reason as lookupAnnotations.
		synchronized (pageAnnotationsCache) {
			// reset the cache when the document state uid changed
			if (!pdf.getUnsafeUidForCurrentStateCaching().equals(cacheUid)) {
				pageAnnotationsCache.clear();
				cacheUid = pdf.getUnsafeUidForCurrentStateCaching();
			}
			// The page is looked up before the annotation is added. lookupAnnotations never
			// replaces a slot that already exists, so a slot created below with only the new
			// annotation would hide the page's existing annotations. The nested calls take the
			// same cache lock again, which Java monitors allow.
			if (!isAnnotationsLookupProcessed(annotation.getPage())) {
				lookupAnnotations(annotation.getPage(), false);
			}
			PageAnnotations pageAnnotations = pageAnnotationsCache.get(annotation.getPage());
			// An empty slot is created only when the lookup stored nothing for this page.
			if (pageAnnotations == null) {
				pageAnnotations = new PageAnnotations(PageAnnotations.LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS);
				pageAnnotationsCache.put(annotation.getPage(), pageAnnotations);
			}
			// The page entry gets its own lock as well, because other code reads these lists while
			// holding the page entry's lock.
			synchronized (pageAnnotations) {
				pageAnnotations.addIfValid(annotation);
			}
		}
	}
	private void uncacheAnnotation(Annotation annotation) {
		// Null is ignored. Otherwise the entry is removed from the cached page given by the
		// annotation's current page.
		if (annotation == null) {
			return;
		}
		// A page not yet cached needs no removal, so nothing happens for it.
		synchronized (pageAnnotationsCache) {
			PageAnnotations pageAnnotations = pageAnnotationsCache.get(annotation.getPage());
			if (pageAnnotations != null) {
				synchronized (pageAnnotations) {
					pageAnnotations.remove(annotation);
				}
			}
		}
	}
	public void lookupAnnotationDetail(Annotation annotation) {
		// Detail load and release delegate to the document and are paired by callers that only
		// need details briefly.
		pdf.lookupAnnotationDetail(annotation);
	}
	public void releaseAnnotationDetail(Annotation annotation) {
		pdf.releaseAnnotationDetail(annotation);
	}
	public String getAnnotationMarkedTextString(int pageNumber, String nm) {
		// Reads the annotation afresh from the document and returns its marked text only for
		// markup types; anything else gives null.
		Annotation annotation = pdf.getAnnotation(pageNumber, nm);
		if (annotation != null && annotation instanceof TextMarkupAnnotation) {
			return getMarkedTextString((TextMarkupAnnotation)annotation);
		}
		return null;
	}
	public String getFormFieldTitleFromAnnotation(int pageNumber, String nm) {
		// Returns null when forms are turned off in the configuration, before any document access.
		if (!LibConfiguration.USE_FORM) {
			return null;
		}
		Annotation annotation = pdf.getAnnotation(pageNumber, nm);
		if (annotation != null && annotation instanceof FormFieldWidget) {
			return ((FormFieldWidget)annotation).getField().getTitle();
		}
		return null;
	}
	public String[] getFormFieldTitlesFormAnnotation(int pageNumber) {
		// Every annotation on the page missing an nm gets one here, not only form widgets, and
		// each assignment may save the document.
		List<Annotation> annotations;
		if (isAnnotationsLookupProcessed(pageNumber)) {
			annotations = getAnnotationsFromCached(pageNumber);
		} else {
			annotations = pdf.getAnnotations(pageNumber);
		}
		List<String> titles;
		if (AssignChecker.isAssigned(annotations)) {
			titles = new ArrayList<String>();
			for (Annotation annotation : annotations) {
				// The nm is assigned before the widget check.
				if (AssignChecker.isEmpty(annotation.getNm())) {
					createUpdateAnnotationNm(annotation);
				}
				if (annotation instanceof FormFieldWidget) {
					titles.add(((FormFieldWidget)annotation).getField().getTitle());
				}
			}
		} else {
			titles = null;
		}
		if (AssignChecker.isAssigned(titles)) {
			return titles.toArray(new String[0]);
		}
		return null;
	}
	public List<String> getMarkedText(TextMarkupAnnotation textMarkupAnnotation) {
		return pdf.getMarkedText(textMarkupAnnotation);
	}
	public String getMarkedTextString(TextMarkupAnnotation textMarkupAnnotation) {
		// Joins the marked text pieces with no separator. Returns null when there is none.
		List<String> markedTexts = getMarkedText(textMarkupAnnotation);
		if (AssignChecker.isAssigned(markedTexts)) {
			StringBuffer txt = new StringBuffer();
			for (String markedText : markedTexts) {
				txt.append(markedText);
			}
			return txt.toString();
		}
		return null;
	}
	public List<List<String>> getMarkedTextListFromCached(int pageNumber, String[] limitTypes) {
		// Returns an empty list, never null, for pages not cached. A null limitTypes accepts every
		// markup type.
		List<List<String>> markedTextsList = new ArrayList<List<String>>();
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (AssignChecker.isEmpty(annotations)) {
			return markedTextsList;
		}
		for (Annotation annotation : annotations) {
			if (
					(annotation instanceof TextMarkupAnnotation) &&
					(limitTypes == null || AssignChecker.inSilently(annotation.getTypeName(), limitTypes, false))) {
				List<String> markedText = getMarkedText((TextMarkupAnnotation)annotation);
				if (AssignChecker.isAssigned(markedText)) {
					markedTextsList.add(markedText);
				}
			}
		}
		return markedTextsList;
	}
	public String getMarkedTextListToXML(int pageNumber) {
		try {
			// Starts from an empty <marks/> document and adds one element per markup annotation,
			// named after its lowercase type, such as <highlight name="...">.
			StringBuffer sb = new StringBuffer();
			sb.append("<" + "?xml version=\"1.0\" encoding=\"UTF-8\"?" + ">").append("<marks/>");
			XMLManager xml = new XMLManager(sb.toString(), "UTF-8");
			Element rootElement = xml.getDocumentElement();
			if (!isAnnotationsLookupProcessed(pageNumber)) {
				lookupAnnotations(pageNumber);
			}
			List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
			if (AssignChecker.isAssigned(annotations)) {
				for (Annotation annotation : annotations) {
					if (annotation instanceof TextMarkupAnnotation) {
						TextMarkupAnnotation textMarkupAnnotation = (TextMarkupAnnotation)annotation;
						List<String> markedTexts = getMarkedText(textMarkupAnnotation);
						if (AssignChecker.isAssigned(markedTexts)) {
							// Each piece gets a trailing space and the result is trimmed, so
							// ["Hello", "world"] becomes "Hello world".
							Element elem = xml.getDocument().createElement(annotation.getTypeName().toLowerCase());
							StringBuffer s = new StringBuffer();
							for (String markedText : markedTexts) {
								// Any exception while building or writing the XML is logged, and
								// the method returns null.
								s.append(markedText + " ");
							}
							elem.setTextContent(s.toString().trim());
							elem.setAttribute("name", annotation.getNm());
							rootElement.appendChild(elem);
						}
					}
				}
			}
			return xml.writeToString();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return null;
	}
	public String getImageAnnotationToXFDF(ImageAnnotation annotation) {
		// Stamp image data is exported only when the configuration asks for it; otherwise the
		// result is null.
		if (LibConfiguration.XFDF_STAMP_INCLUDE_IMAGE_DATA) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Base64OutputStream bos = new Base64OutputStream(baos, Base64.NO_WRAP);
			try {
				boolean exported = pdf.getAnnotationImageData(annotation, bos);
				// Closing the base64 stream before reading the buffer is what writes the final
				// encoded characters into it.
				bos.close();
				if (exported) {
					return baos.toString("UTF-8");
				}
			} catch (IOException e) {
				LogUtil.e(e);
			} finally {
				try {
					baos.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
		return null;
	}
	public String getLinkListAsXML() {
		// Concatenates the link entries for pages 1 through pageCount inside one <links> root.
		// Pages without qualifying links add nothing.
		StringBuffer sb = new StringBuffer();
		sb.append("<" + "?xml version=\"1.0\" encoding=\"utf-8\"?" + ">")
			.append("<links>");

		int pageCount = pdf.getPageCount();
		for (int inx = 1; inx <= pageCount; inx++) {
			String listXml = buildPageLinksXml(inx);
			if (AssignChecker.isAssigned(listXml)) {
				sb.append(listXml);
			}
		}

		sb.append("</links>");
		return sb.toString();
	}
	public String getLinkListAsXML(int pageNumber) {
		StringBuffer sb = new StringBuffer();
		sb.append("<" + "?xml version=\"1.0\" encoding=\"utf-8\"?" + ">");
		sb.append("<links>");

		String listXml = buildPageLinksXml(pageNumber);
		if (AssignChecker.isAssigned(listXml)) {
			sb.append(listXml);
		}

		sb.append("</links>");
		return sb.toString();
	}
	private String buildPageLinksXml(int pageNumber) {
		// Returns null for pages without links and an empty string when links exist but none
		// qualify.
		List<Annotation> links = getLinks(pageNumber);
		if (AssignChecker.isEmpty(links)) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (Annotation annotation : links) {
			// An action is read for "D" first; only when that returns null is "U" tried.
			Action action = Action.fromAnnotation(pdf, annotation, "D");
			if (action == null) {
				action = Action.fromAnnotation(pdf, annotation, "U");
			}
			if (action != null) {
				// Only actions whose kind is 1 or 4 are written. The rect lists the four
				// page-point bounds, comma separated.
				if (AssignChecker.in(action.getKind(), new int[]{1, 4})) {
					sb.append("<link ");
					sb.append("page=\"" + pageNumber + "\" ");
					sb.append("type=\"" + action.getKind() + "\" ");
					sb.append("destPage=\"" + action.getDestPage() + "\" ");
					sb.append("destURI=\"" + action.getDestURI() + "\" ");
					double[] bounds = annotation.getPgPts();
					sb.append("rect=\"" + bounds[0] + "," + bounds[1] + "," + bounds[2] + "," + bounds[3] + "\" ");
					sb.append("/>");
				}
				// Every action read is disposed, including those of kinds that were not written.
				action.dispose();
			}
		}
		return sb.toString();
	}
	final InkAnnotation findQuizDragPath(StickerAnnotation stickerAnnotation) {
		// Returns null when the sticker has no path id. Otherwise it searches the sticker's page
		// for an ink annotation marked as a drag path with the same id.
		String userDragndropPathId = stickerAnnotation.getQuizDragndropPathId();
		if (AssignChecker.isEmpty(userDragndropPathId)) {
			return null;
		}
		List<Class<? extends Annotation>> limitTypes = new ArrayList<Class<? extends Annotation>>();
		limitTypes.add(InkAnnotation.class);
		InkAnnotation inkAnnotation;
		// Uses the cached filtered list with exact-class matching, so only plain InkAnnotation
		// instances are considered.
		for (Annotation annot : getAnnotationsFromCached(stickerAnnotation.getPage(), null, limitTypes)) {
			if (annot instanceof InkAnnotation) {
				inkAnnotation = (InkAnnotation)annot;
				if (inkAnnotation.isQuizDragPath() && userDragndropPathId.equals(inkAnnotation.getQuizDragndropId())) {
					return inkAnnotation;
				}
			}
		}
		return null;
	}
	public void exportToXFDF(XMLManager xml, int[] filterPageNumbers, String[] filterAnnotationTypes) {
		exportToXFDF(xml, filterPageNumbers, filterAnnotationTypes, null);
	}
	public void exportToXFDF(XMLManager xml, int[] filterPageNumbers, String[] filterAnnotationTypes, String[] filterAuthors) {
		// Immediate save is off for the whole export and restored at the end, so detail lookups
		// and nm writes during export do not each save the document.
		boolean whileUpdateServer = LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY;
		LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = false;
		boolean filterPageNumberEnabled = AssignChecker.isAssigned(filterPageNumbers);
		boolean filterAnnotationTypeEnabled = AssignChecker.isAssigned(filterAnnotationTypes);
		boolean filterAuthorEnabled = AssignChecker.isAssigned(filterAuthors);

		// lookup all
		boolean dontLookupForFastOpen = LibConfiguration.XFDF_EXPORTTIME_DONT_LOOKUP_ANNOTATIONS_WITH_FASTOPEN && pdf.getOpenFrom() == PDF.OpenFrom.FastopenStream;
		// With the fast-open option, lookup is skipped and only pages already cached are exported.
		if (!dontLookupForFastOpen) {
			lookupAllAnnotationsSync(false);
		}

		// filter from xml
		Element annotationsElement = xml.getFirstElementByTagNameFromRootElement("annots");
		// First pass over the incoming XFDF: elements that fall outside the filters, replies,
		// unnamed elements and those with no cached annotation of that nm are removed. Only
		// elements this export will refresh remain.
		Element[] annotationElements = XMLManager.getChildElements(annotationsElement);
		if (AssignChecker.isAssigned(annotationElements)) {
			for (Element annotationElement : annotationElements) {
				// page filter
				int pageNumber = Integer.parseInt(annotationElement.getAttribute("page")) + 1;
				// Replies are removed here because exportReplies writes them again right after
				// their parent annotation.
				if (
						(filterPageNumberEnabled && !AssignChecker.in(pageNumber, filterPageNumbers)) ||

						// type filter
						(filterAnnotationTypeEnabled && !AssignChecker.inSilently(annotationElement.getTagName(), filterAnnotationTypes, false)) ||

						// author
						(filterAuthorEnabled && (AssignChecker.isEmpty(annotationElement.getAttribute("title")) || !AssignChecker.inSilently(annotationElement.getAttribute("title"), filterAuthors))) ||

						// keep only elements of annotations found in the document; replies are exported again with their annotations
						(annotationElement.getTagName().equalsIgnoreCase("Text") && AssignChecker.isAssigned(annotationElement.getAttribute("inreplyto")) && (AssignChecker.isEmpty(annotationElement.getAttribute("replyType")) || annotationElement.getAttribute("replyType").equals("reply"))) ||
						AssignChecker.isEmpty(annotationElement.getAttribute("name")) ||
						findFromLookuped(pageNumber, annotationElement.getAttribute("name")) == null
					) {
					// Removing uses the array read before the loop, so the loop still visits every
					// original element.
					annotationsElement.removeChild(annotationElement);
				}
			}
		}

		// try to reuse element
		Map<String, Element[]> tagTypedElements = new HashMap<String, Element[]>();

		// to xfdf(export all data)
		int pageCount = pdf.getPageCount();
		// Second pass: each cached annotation of an allowed page and type either updates the
		// remaining element with its nm or gets a new element.
		for (int inx = 1; inx <= pageCount; inx++) {
			if (filterPageNumberEnabled && !AssignChecker.in(inx, filterPageNumbers)) {
				continue;
			}
			List<Annotation> annotations = getAnnotationsFromCached(inx);
			if (!AssignChecker.isEmpty(annotations)) {
				for (int jnx = 0; jnx < annotations.size(); jnx++) {
					Annotation annotation = annotations.get(jnx);
					// The type name lowercased is the XFDF tag; for example "Highlight" becomes
					// "highlight".
					String type = annotation.getTypeName().toLowerCase();

					// annotation filter
					if (annotation instanceof InstantAnnotation) {
						continue;
					} else if (annotation instanceof FormFieldWidget) {
						continue;
					} else if (annotation instanceof StickerAnnotation) {
						continue;
					} else if (annotation instanceof MediaAnnotation) {
						continue;
					} else if (annotation instanceof LinkAnnotation) {
						continue;
					} else if (annotation instanceof FileAttachmentAnnotation) {
						continue;
					} else if (annotation instanceof UnknownAnnotation) {
						continue;
					} else if (annotation.isQuizToggleLayer()) {
						continue;
					} else if (filterAnnotationTypeEnabled && !AssignChecker.inSilently(type, filterAnnotationTypes, false)) {
						continue;
					}

					// check detail
					boolean detailLookuped;
					// Details are loaded only when missing and released after the export, leaving
					// the annotation as it was found.
					if (detailLookuped = !annotation.isDetailLookuped()) {
						lookupAnnotationDetail(annotation);
					}
					// author
					if (filterAuthorEnabled && (AssignChecker.isEmpty(annotation.getAuthor()) || !AssignChecker.inSilently(annotation.getAuthor(), filterAuthors))) {
						continue;
					}

					// get saved element
					Element element;
					// The existing elements of each tag are read once and kept in
					// tagTypedElements; elements appended later are not added to those arrays.
					Element[] elements = tagTypedElements.get(type);
					if (elements == null) {
						elements = XMLManager.getChildElementsByTagName(annotationsElement, type);
						if (elements == null) {
							elements = new Element[0];
						}
						tagTypedElements.put(type, elements);
					}
					// select element from saved elements
					element = null;
					// An element is reused only when its "name" equals the annotation's nm, so the
					// export updates it in place.
					if (AssignChecker.isAssigned(elements)) {
						for (int knx = 0; knx < elements.length; knx++) {
							if (AssignChecker.isAssigned(annotation.getNm()) && annotation.getNm().equals(elements[knx].getAttribute("name"))) {
								element = elements[knx];
								break;
							}
						}
					}
					// No match means a new element at the end of <annots>.
					if (element == null) {
						element = xml.getDocument().createElement(type);
						annotationsElement.appendChild(element);
					}
					try {
						// One annotation failing to export is logged and does not stop the rest.
						annotation.exportToXFDF(this, element);
						exportReplies(annotationsElement, annotation);
					} catch (Exception e) {
						LogUtil.e(e);
					}
					// detail lookup restore
					if (detailLookuped) {
						releaseAnnotationDetail(annotation);
					}
				}
			}
		}
		// The saved flag is restored before the save below.
		LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = whileUpdateServer;
		// The document is saved again at the end when it reports itself corrupted after a save,
		// whatever the immediate-save flag.
		if (pdf.isCorruptedAfterSave()) {
			pdf.save();
		}
	}
	public void importFromXFDF(XMLManager xml) {
		// Nothing at all happens when the XFDF has no annotation elements: no events and no save.
		Element annotationsElement = xml.getFirstElementByTagNameFromRootElement("annots");
		Element[] annotationElements = XMLManager.getChildElements(annotationsElement);
		if (AssignChecker.isAssigned(annotationElements)) {
			// suspend immediate save while importing
			boolean whileUpdateServer = LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY;
			// Immediate save is off during the loop, so each created or changed annotation does
			// not save the document separately.
			LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = false;
			List<Annotation> importedAnnotations = new ArrayList<Annotation>(annotationElements.length);
			for (Element annotationElement : annotationElements) {
				// Each element is imported on its own; an exception, such as a bad number, skips
				// that element only.
				try {
					Annotation annotation = importAnnotation(annotationElement);
					if (annotation != null) {
						importedAnnotations.add(annotation);
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
			LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = whileUpdateServer;

			// The imported event lists every annotation created or updated. It fires even when
			// none succeeded, and it comes before the single save.
			AnnotationEvent event = new AnnotationEvent();
			event.currents = importedAnnotations;
			fireAnnotationImported(event);

			if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
				saveDocument();
			}
		}
	}
	public String exportToXFDF(List<Annotation> annotations) {
		try {
			// Builds a new XFDF document and writes the given annotations into it. Any exception
			// returns null.
			XMLManager xml = pdf.getUserDataService().newXFDF();
			exportToXFDF(xml, annotations);
			return xml.writeToString();
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}
	public void exportToXFDF(XMLManager xml, List<Annotation> annotations) {
		// Unlike the page-based export, this version does not prune or reuse existing elements;
		// every annotation becomes a new element.
		Element annotationsElement = xml.getFirstElementByTagNameFromRootElement("annots");

		for (int inx = 0; inx < annotations.size(); inx++) {
			Annotation annotation = annotations.get(inx);
			String type = annotation.getTypeName().toLowerCase();

			// annotation filter
			if (annotation instanceof InstantAnnotation) {
				continue;
			} else if (annotation instanceof FormFieldWidget) {
				continue;
			} else if (annotation instanceof StickerAnnotation) {
				continue;
			} else if (annotation instanceof MediaAnnotation) {
				continue;
			} else if (annotation instanceof LinkAnnotation) {
				continue;
			} else if (annotation instanceof FileAttachmentAnnotation) {
				continue;
			} else if (annotation instanceof UnknownAnnotation) {
				continue;
			} else if (annotation instanceof RedactAnnotation) {
				// Redactions are also skipped here, besides the same types skipped by the
				// page-based export.
				continue;
			} else if (annotation.isQuizToggleLayer()) {
				continue;
			}
			// check detail
			boolean detailLookuped;
			if (detailLookuped = !annotation.isDetailLookuped()) {
				lookupAnnotationDetail(annotation);
			}

			// to xfdf
			Element element = xml.getDocument().createElement(type);
			// The element is appended before it is filled, so its replies follow it as siblings.
			annotationsElement.appendChild(element);
			try {
				annotation.exportToXFDF(this, element);
				exportReplies(annotationsElement, annotation);
			} catch (Exception e) {
				LogUtil.e(e);
			}
			// detail lookup restore
			if (detailLookuped) {
				releaseAnnotationDetail(annotation);
			}
		}
	}
	public Annotation findFromLookuped(int pageNumber, int refNo) {
		// Searches the page's cached list only; the page check guards against entries whose page
		// field no longer matches the slot.
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (AssignChecker.isAssigned(annotations)) {
			for (Annotation annotation : annotations) {
				if (annotation.getPage() == pageNumber && annotation.getRefNo() == refNo) {
					return annotation;
				}
			}
		}
		return null;
	}
	public Annotation findFromLookuped(int pageNumber, String nm) {
		// Same as the refNo form but by nm; the nm argument must not be null.
		List<Annotation> annotations = getAnnotationsFromCached(pageNumber);
		if (AssignChecker.isAssigned(annotations)) {
			for (Annotation annotation : annotations) {
				if (annotation.getPage() == pageNumber && nm.equals(annotation.getNm())) {
					return annotation;
				}
			}
		}
		return null;
	}
	public void instantHistoryInit() {
		// Turns undo recording on with an empty history. Until this is called, and again after
		// each open, nothing is recorded.
		instantHistory = new LinkedList<String>();
	}
	public void instantHistoryRegist(Annotation annotation) {
		// Each confirmed creation is stored as "page#@nm". For example, page 3 with nm abc is
		// stored as "3#@abc".
		if (instantHistory == null) {
			return;
		}
		instantHistory.add(annotation.getPage() + "#@" + annotation.getNm());
	}
	public void instantHistoryUndo() {
		try {
			// Undo pops the latest entry and removes the annotation if it is still in the cache.
			// Parse errors are logged and the entry is dropped.
			if (AssignChecker.isEmpty(instantHistory)) {
				return;
			}
			String annotationInfo = instantHistory.removeLast();
			// Splitting "3#@abc" on "#@" gives page 3 and nm "abc".
			String[] annotationInfos = annotationInfo.split("#@");
			int pageNumber = Integer.parseInt(annotationInfos[0]);
			String nm = annotationInfos[1];
			Annotation annotation = findFromLookuped(pageNumber, nm);
			if (annotation != null) {
				removeAnnotation(annotation);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	public void instantHistoryClear() {
		// Setting null, not clearing, turns recording off until the next instantHistoryInit.
		instantHistory = null;
	}
	public List<Annotation> instantGetAnnotations(List<Annotation> excludes, List<Class<? extends Annotation>> limitTypes, String keyword) {
		// Reads every page straight from the document, not the cache, and filters each page's list
		// before adding it to the result.
		List<Annotation> instantAnnotations = new ArrayList<Annotation>();
		int pageCount = pdf.getPageCount();
		for (int inx = 1; inx <= pageCount; inx++) {
			List<Annotation> annotations = pdf.getAnnotations(inx);
			if (AssignChecker.isEmpty(annotations)) {
				continue;
			}
			// Iterating backwards allows entries to be removed from the page list in place.
			for (int jnx = annotations.size() - 1; jnx >= 0; jnx--) {
				Annotation annotation = annotations.get(jnx);
				// exclude
				boolean exclude = false;
				if (AssignChecker.isAssigned(excludes)) {
					for (int knx = 0; knx < excludes.size(); knx++) {
						// Exclusion compares reference numbers, not object identity, so fresh
						// copies of an excluded annotation are excluded too.
						if (annotation.getRefNo() == excludes.get(knx).getRefNo()) {
							exclude = true;
							break;
						}
					}
				}
				if (exclude) {
					annotations.remove(annotation);
					continue;
				}
				// filter annotations
				if (AssignChecker.isAssigned(limitTypes)) {
					boolean matched = false;
					for (int knx = 0; knx < limitTypes.size(); knx++) {
						// Type limits use exact class equality, as elsewhere in this class.
						if (annotation.getClass() == limitTypes.get(knx)) {
							matched = true;
							break;
						}
					}
					if (!matched) {
						annotations.remove(annotation);
						continue;
					}
				}
				// filter keyword
				if (keyword != null && !matchesKeyword(annotation, keyword)) {
					// A non-null keyword, even an empty one, is tested through matchesKeyword; an
					// empty keyword is contained in any non-null subject, author or contents.
					annotations.remove(annotation);
					continue;
				}
			}
			if (AssignChecker.isAssigned(annotations)) {
				instantAnnotations.addAll(annotations);
			}
		}
		return instantAnnotations;
	}

	public List<Reply> instantLookupAnnotationReplies(Annotation annotation) {
		// Reads replies straight from the document each time; the false flag is passed through to
		// the PDF call.
		return pdf.getAnnotationReplies(annotation, false);
	}

	public void deselect() {
		// Deselecting while nothing is selected fires no events.
		if (!isSelected()) {
			return;
		}
		select(null);
	}
	public void select(Annotation annotation) {
		// Selecting the annotation that is already selected does nothing, so no events repeat.
		if (getSelected() == annotation) {
			return;
		}

		if (annotation != null) {
			// Details are loaded before listeners see the new selection.
			if (!annotation.isDetailLookuped()) {
				lookupAnnotationDetail(annotation);
			}
		}

		// start
		AnnotationEvent event = new AnnotationEvent();
		// The event carries both the previous and the new selection, and the same event object
		// goes to both listener phases.
		event.prev = selectedAnnotation;
		event.current = annotation;

		// any listener may veto the change
		boolean doNotProcess = false;
		// The first listener that returns true vetoes the change; later listeners are not asked,
		// and no one receives the changed event.
		for (AnnotationListener listener : listeners) {
			if (listener.onSelectedAnnotationChanging(event)) {
				doNotProcess = true;
				break;
			}
		}
		if (doNotProcess) {
			return;
		}

		// ok
		selectedAnnotation = annotation;

		// notify the change
		for (AnnotationListener listener : listeners) {
			// Only reached after every listener has accepted the change.
			listener.onSelectedAnnotationChanged(event);
		}
	}
	public boolean isSelected() {
		// Selection state is whatever select() last stored.
		return selectedAnnotation != null;
	}
	public Annotation getSelected() {
		return selectedAnnotation;
	}

	public boolean hasLinks(int pageNumber) {
		// Checks whether the filtered link list has any entries.
		return AssignChecker.isAssigned(getLinks(pageNumber));
	}
	public List<Annotation> getLinks(int pageNumber) {
		// Links are filtered by exact LinkAnnotation class after making sure the page is looked
		// up.
		if (!isAnnotationsLookupProcessed(pageNumber)) {
			lookupAnnotations(pageNumber);
		}
		List<Class<? extends Annotation>> limitTypes = new ArrayList<Class<? extends Annotation>>();
		limitTypes.add(LinkAnnotation.class);
		return getAnnotationsFromCached(pageNumber, null, limitTypes);
	}
	public void highlight(LinkAnnotation annotation) {
		// Does nothing when link highlighting is turned off in the configuration.
		if (!LibConfiguration.LINK_HIGHLIGHT) {
			return;
		}
		// The constant passed to setLinkHighlightColor here is the same one highlightLinks uses; 0
		// is used to clear it.
		annotation.setLinkHighlightColor(579338325);
		AnnotationEvent event = new AnnotationEvent();
		event.current = annotation;
		fireAnnotationAppearenceChanged(event);
	}
	public void highlightLinks(int pageNumber, boolean highlight) {
		// Returns early without changing highlightedPages when the page has no links.
		if (!LibConfiguration.LINK_HIGHLIGHT) {
			return;
		}
		List<Annotation> links = getLinks(pageNumber);
		if (AssignChecker.isEmpty(links)) {
			return;
		}
		for (Annotation link : links) {
			((LinkAnnotation)link).setLinkHighlightColor(highlight ? 579338325 : 0);
		}
		// highlightedPages is kept free of duplicates, so toggleHighlightLinks can rely on
		// contains().
		if (highlight) {
			if (!highlightedPages.contains(pageNumber)) {
				highlightedPages.add(pageNumber);
			}
		} else {
			highlightedPages.remove(Integer.valueOf(pageNumber));
		}
		AnnotationEvent event = new AnnotationEvent();
		event.currents = links;
		fireAnnotationAppearenceChanged(event);
	}
	public void toggleHighlightLinks(int pageNumber) {
		// Does nothing when link highlighting is off, before the uid check.
		if (!LibConfiguration.LINK_HIGHLIGHT) {
			return;
		}
		// highlighted pages are reset when the document state uid changed
		if (!pdf.getUnsafeUidForCurrentStateCaching().equals(highlightCacheUid)) {
			// A changed document state forgets all highlighted pages, so the next toggle on any
			// page turns highlighting on.
			highlightedPages.clear();
			highlightCacheUid = pdf.getUnsafeUidForCurrentStateCaching();
		}
		// Toggles: a page not in the list is highlighted, a listed one is cleared.
		highlightLinks(pageNumber, !highlightedPages.contains(pageNumber));
	}

	public void offscreenAllMarkupAnnotations() {
		// A filter that always returns false hides every markup annotation, apart from the kinds
		// that isScreenDisplayed always shows.
		setMarkupAnnotationScreenFilter(new MarkupAnnotationScreenFilter() {
			public boolean isDisplayed(MarkupAnnotation annotation) {
				return false;
			}
		});
	}
	public void onscreenAllMarkupAnnotations() {
		// Clearing the filter shows all markup again.
		setMarkupAnnotationScreenFilter(null);
	}
	public boolean isScreenDisplayed(MarkupAnnotation annotation) {
		// Always true on error, so a failing filter never hides annotations.
		try {
			// In an edupdf document, quiz toggle layers and stickers ignore the filter.
			if (pdf.isEdupdf() && (annotation.isQuizToggleLayer() || annotation instanceof StickerAnnotation)) {
				return true;
			}
			// form widget allways displayed
			if (annotation instanceof FormFieldWidget) {
				return true;
			}
			// With no filter installed, every annotation is shown.
			return this.markupScreenFilter == null ? true : markupScreenFilter.isDisplayed(annotation);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return true;
	}
	public boolean isOffscreenMarkupAnnotation(Annotation annotation) {
		// Non-markup annotations are never offscreen.
		return (annotation instanceof MarkupAnnotation) && !isScreenDisplayed((MarkupAnnotation)annotation);
	}
	public void setMarkupAnnotationScreenFilter(MarkupAnnotationScreenFilter markupScreenFilter) {
		// Installing a filter updates every cached markup annotation at once. For delegated-draw
		// annotations the offscreen result is passed to annotSetEditable, and one appearance event
		// then redraws them all.
		this.markupScreenFilter = markupScreenFilter;

		List<Annotation> renderForceAnnotations = new ArrayList<Annotation>();
		int pageCount = pdf.getPageCount();
		for (int inx = 1; inx <= pageCount; inx++) {
			PageAnnotations pageAnnotations = getPageAnnotationsFromCached(inx);
			if (pageAnnotations != null) {
				List<Annotation> annotations = pageAnnotations.getMarkupAnnotations();
				if (AssignChecker.isAssigned(annotations)) {
					for (Annotation annotation : annotations) {
						// Only delegated-draw annotations receive the document-level call.
						if (annotation.isDelegatedDraw()) {
							pdf.annotSetEditable(annotation, isOffscreenMarkupAnnotation(annotation));
						}
					}
					renderForceAnnotations.addAll(annotations);
				}
			}
		}
		if (AssignChecker.isAssigned(renderForceAnnotations)) {
			AnnotationEvent event = new AnnotationEvent();
			event.currents = renderForceAnnotations;
			fireAnnotationAppearenceChanged(event);
		}
	}

	public void setMarkupAnnotationScreenFilterForAuthor(final String author) {
		// Author filters load missing details first, because the author is a detail field. A null
		// author shows everything; otherwise the match must be exact.
		setMarkupAnnotationScreenFilter(new MarkupAnnotationScreenFilter() {
			public boolean isDisplayed(MarkupAnnotation annotation) {
				if (!annotation.isDetailLookuped()) {
					lookupAnnotationDetail(annotation);
				}
				// Compares exactly, with case; an annotation without an author is hidden unless
				// author is null.
				return author == null ? true : author.equals(annotation.getAuthor());
			}
		});
	}
	public void setMarkupAnnotationScreenFilterForAuthors(final String[] authors) {
		// Same as the single-author filter, but the author must be one of several.
		setMarkupAnnotationScreenFilter(new MarkupAnnotationScreenFilter() {
			public boolean isDisplayed(MarkupAnnotation annotation) {
				if (!annotation.isDetailLookuped()) {
					lookupAnnotationDetail(annotation);
				}
				return authors == null ? true : AssignChecker.inSilently(annotation.getAuthor(), authors);
			}
		});
	}

	public boolean updatePosterSwitching(Annotation annotation, boolean isPoster, boolean allow) {
		// Returns false and changes nothing unless the annotation's "EZPDF_SCREEN_TOGGLE_POSTER"
		// boolean value is true.
		boolean isSwitchPoster = pdf.getAnnotationBooleanValue(annotation, "EZPDF_SCREEN_TOGGLE_POSTER", false);
		if (isSwitchPoster) {
			if (!isPoster) {
				pdf.annotSetEditable(annotation, true);
			} else {
				pdf.annotSetEditable(annotation, false);
			}
			// The editable flag is the opposite of isPoster. The appearance is "N1" when allow is
			// set, otherwise "N", and it is selected in the document only when it differs from the
			// current one.
			String apName = allow ? "N1" : "N";
			if (!apName.equals(annotation.getApperanceName())) {
				annotation.setApperanceName(apName);
				pdf.annotSelectAppearance(annotation, apName, false);
			}

			// event
			AnnotationEvent event = new AnnotationEvent();
			event.current = annotation;
			fireAnnotationAppearenceChanged(event);

			return true;
		}
		return false;
	}
	/**
	 * Stored for callers only; nothing in this class reads these two measure fields.
	 */
	public float getMeasureCoefficient() {
		return measureCoefficient;
	}
	public void setMeasureCoefficient(float measureCoefficient) {
		this.measureCoefficient = measureCoefficient;
	}
	public String getMeasureExtraStr() {
		return measureExtraStr;
	}
	public void setMeasureExtraStr(String extraStr) {
		this.measureExtraStr = extraStr;
	}

	public int getRenderRenderAnnotSlice(Annotation annotation, int x, int y, int width, int height, double zoom, Bitmap bm, int bmx, int bmy, int bmWidth, int bmHeight) {
		// The render lock keeps alpha updates from other threads out of the window in which alpha
		// is forced to 255 and then restored.
		synchronized (renderLock) {
			// Hidden annotations are not rendered and give 0.
			if (pdf.getAnnotationHidden(annotation)) {
				return 0;
			}
			// render fully opaque, then restore the alpha
			int originAlpha = annotation.getAlpha();
			annotation.setAlpha(255);
			pdf.updateAnnotationTransparency(annotation);
			// Renders at full opacity, then restores the original alpha in both the object and the
			// document before returning.
			int ret = pdf.getPDFBitmapMultiThreadRenderer().getRenderRenderAnnotSlice(x, y, width, height, zoom, bm, bmx, bmy, bmWidth, bmHeight);
			annotation.setAlpha(originAlpha);
			pdf.updateAnnotationTransparency(annotation);
			return ret;
		}
	}

	public String exportToPlainText(List<Annotation> annotations) {
		// Each annotation becomes a block starting with "* * *", followed by "subject ( N page,
		// author )" and, when present, created and modified dates, contents and marked text. For
		// example: "Note ( 3 page, author )".
		StringBuffer sb = new StringBuffer();
		for (Annotation annotation : annotations) {
			boolean detailLookuped;
			if (detailLookuped = !annotation.isDetailLookuped()) {
				lookupAnnotationDetail(annotation);
			}
			// Details are loaded only when missing and released after the block is written.
			sb.append("* * *\n\n");
			sb.append((AssignChecker.isAssigned(annotation.getSubject()) ? annotation.getSubject() : "") + " ");
			sb.append("( " + annotation.getPage() + " page, " + (AssignChecker.isAssigned(annotation.getAuthor()) ? annotation.getAuthor() : "") + " )\n");
			String creationDate = annotation.getCreationDate();
			String modifiedDate = annotation.getM();
			try {
				// Date parsing failures are logged, and the block is still written without the
				// remaining date text.
				if (AssignChecker.isAssigned(creationDate) || AssignChecker.isAssigned(modifiedDate)) {
					if (AssignChecker.isAssigned(creationDate)) {
						sb.append("created : " + PDFUtil.toDate(creationDate).toString() + " ");
					}
					if (AssignChecker.isAssigned(modifiedDate)) {
						sb.append("modified : " + PDFUtil.toDate(modifiedDate).toString());
					}
					sb.append("\n");
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
			if (AssignChecker.isAssigned(annotation.getContents())) {
				sb.append("\n");
				sb.append(annotation.getContents());
				sb.append("\n");
			}
			if (annotation instanceof TextMarkupAnnotation) {
				List<String> markeds = getMarkedText((TextMarkupAnnotation)annotation);
				if (AssignChecker.isAssigned(markeds)) {
					sb.append("\n");
					for (String marked : markeds) {
						sb.append(marked);
					}
					sb.append("\n");
				}
			}
			sb.append("\n");
			if (detailLookuped) {
				releaseAnnotationDetail(annotation);
			}
		}
		return sb.toString();
	}
	public List<String> getAnnotationNms(int pageNumber) {
		// Like getQuizWordBlockNms but lists every annotation, assigning an nm to each one that
		// lacks it.
		List<Annotation> annotations;
		if (isAnnotationsLookupProcessed(pageNumber)) {
			annotations = getAnnotationsFromCached(pageNumber);
		} else {
			annotations = pdf.getAnnotations(pageNumber);
		}
		List<String> names;
		if (AssignChecker.isAssigned(annotations)) {
			names = new ArrayList<String>();
			for (Annotation annotation : annotations) {
				if (AssignChecker.isEmpty(annotation.getNm())) {
					createUpdateAnnotationNm(annotation);
				}
				names.add(annotation.getNm());
			}
		} else {
			names = null;
		}
		return names;
	}
	public void createUpdateAnnotationNm(Annotation annotation) {
		// Only fills a missing nm; an existing nm is never replaced. The new UUID is written to
		// the document and may be saved at once.
		if (AssignChecker.isAssigned(annotation.getNm())) {
			return;
		}
		annotation.setNm(UUID.randomUUID().toString());
		pdf.updateAnnotationNM(annotation);
		if (LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY) {
			saveDocument();
		}
	}
	public AnnotationLookupFilter getAnnotationLookupFilter() {
		return lookupFilter;
	}
	public void setAnnotationLookupFilter(AnnotationLookupFilter annotationLookupFilter) {
		// Takes effect only for pages loaded after this call; already cached pages keep their
		// earlier filtering.
		this.lookupFilter = annotationLookupFilter;
	}
	public boolean isQuizKnowledgeTap(int pageNumber, String nm) {
		// True only when the name value of "EZPDF_TOGGLELAYER.ACTION" equals "Toggle" exactly.
		return "Toggle".equals(pdf.getAnnotationNameValue(pageNumber, nm, "EZPDF_TOGGLELAYER.ACTION"));
	}
}
