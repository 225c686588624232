package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.w3c.dom.Element;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.PDFUtil;

/**
 * Stand-in for the PDF SDK's Annotation (not in the tree): one annotation of a page. Its rectangle is kept in
 * page points (left, bottom, right, top); area() gives it in view pixels at a page scale, top-left origin.
 * New annotations are drawn by newDrawStart/Update/End in view pixels. It writes itself as an XFDF element
 * in the form AnnotationService reads back.
 */
public abstract class Annotation {

	/** The handles of a transform by touch. */
	public enum TransformingType {
		MOVE, ROTATION, START_HEAD, END_HEAD,
		SCALE_LEFT_TOP, SCALE_CENTER_TOP, SCALE_RIGHT_TOP, SCALE_LEFT_MIDDLE,
		SCALE_RIGHT_MIDDLE, SCALE_LEFT_BOTTOM, SCALE_CENTER_BOTTOM, SCALE_RIGHT_BOTTOM
	}

	private final PDF pdf;
	private int page;
	private double[] pgPts;
	private RectF drawingRect;
	private int refNo;
	private String nm;
	private String subject;
	private String contents;
	private String author;
	private String creationDate;
	private String m;
	private String apperanceName;
	private int argb = 0xFF000000;
	private int innerArgb;
	private boolean hasInnerArgb;
	private float borderWidth = 1;
	private int borderStyle = 1;
	private double borderEffectIntensity;
	private float fontSize = 12;
	private boolean locked;
	private boolean detailLookuped;
	private boolean visible = true;
	private float positionXAdj, positionYAdj;
	private float scaleXAdj = 1, scaleYAdj = 1;
	private QuizDrawingInfo quizDrawingInfo;
	private final Map<String, Object> userData = new HashMap<String, Object>();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Annotation(PDF pdf, int page, double[] rect) {
		this.pdf = pdf;
		this.page = page;
		this.pgPts = rect;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(argb);
		innerPaint.setStyle(Paint.Style.FILL);
		String now = PDF.toPdfDate(new Date());
		this.creationDate = now;
		this.m = now;
	}

	/** The PDF subtype, e.g. "Highlight"; its lower case is the XFDF element name. */
	public abstract String getTypeName();

	/** Draws the annotation on a canvas of the page at the given scale. */
	public abstract void draw(Canvas canvas, float currentPageScale);

	public String getDisplayedTypeName() {
		return getTypeName();
	}

	public PDF getPdf() {
		return pdf;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public double[] getPgPts() {
		return pgPts;
	}

	public void setPgPts(double[] pgPts) {
		this.pgPts = pgPts;
	}

	/** The bounds in view pixels at the scale, with the position and scale adjustments of a transform. */
	public RectF area(float currentPageScale) {
		RectF result;
		if (pgPts != null) {
			int[] d = pdf.devPts(page, currentPageScale, pgPts);
			result = new RectF(Math.min(d[0], d[2]), Math.min(d[1], d[3]), Math.max(d[0], d[2]), Math.max(d[1], d[3]));
		} else if (drawingRect != null) {
			result = new RectF(Math.min(drawingRect.left, drawingRect.right), Math.min(drawingRect.top, drawingRect.bottom),
					Math.max(drawingRect.left, drawingRect.right), Math.max(drawingRect.top, drawingRect.bottom));
			result.set(result.left * currentPageScale, result.top * currentPageScale, result.right * currentPageScale, result.bottom * currentPageScale);
		} else {
			return new RectF();
		}
		result.right = result.left + result.width() * scaleXAdj;
		result.bottom = result.top + result.height() * scaleYAdj;
		result.offset(positionXAdj * currentPageScale, positionYAdj * currentPageScale);
		return result;
	}

	public boolean hitTest(float currentPageScale, float x, float y) {
		return area(currentPageScale).contains(x, y);
	}

	// drawing a new annotation, in view pixels at the given scale

	public void newDrawStart(float x, float y, float currentPageScale) {
		drawingRect = new RectF(x / currentPageScale, y / currentPageScale, x / currentPageScale, y / currentPageScale);
		pgPts = null;
	}

	public void newDrawUpdate(float x, float y, float currentPageScale) {
		if (drawingRect == null) newDrawStart(x, y, currentPageScale);
		drawingRect.right = x / currentPageScale;
		drawingRect.bottom = y / currentPageScale;
	}

	public void newDrawEnd(float x, float y, float currentPageScale) {
		newDrawUpdate(x, y, currentPageScale);
		RectF area = area(1);
		if (area.width() < 1 && area.height() < 1) {
			drawingRect.right = drawingRect.left + 50;
			drawingRect.bottom = drawingRect.top + 50;
		}
		pgPts = pdf.pgPts(page, 1, area(1));
	}

	/** The outline points in view pixels, for hit tests of line-like annotations. */
	public List<PointF> getPathPoints(float currentPageScale) {
		RectF a = area(currentPageScale);
		List<PointF> points = new ArrayList<PointF>();
		Collections.addAll(points, new PointF(a.left, a.top), new PointF(a.right, a.top), new PointF(a.right, a.bottom), new PointF(a.left, a.bottom));
		return points;
	}

	/** The transform a touch at the point starts, or null. */
	public TransformingType hitTestTransformCursor(PointF point, float currentPageScale) {
		if (locked) return null;
		RectF a = area(currentPageScale);
		float t = getHitTolerance();
		if (isScaleAdjustable() && Math.hypot(point.x - a.right, point.y - a.bottom) <= t) return TransformingType.SCALE_RIGHT_BOTTOM;
		if (isScaleAdjustable() && Math.hypot(point.x - a.left, point.y - a.top) <= t) return TransformingType.SCALE_LEFT_TOP;
		if (isPositionAdjustable() && a.contains(point.x, point.y)) return TransformingType.MOVE;
		return null;
	}

	public float getHitTolerance() {
		return 10 * udk.android.reader.env.LibConfiguration.DENSITY;
	}

	// XFDF

	/** The annotation alone, as an XFDF document. */
	public String exportToXFDF() {
		List<Annotation> one = new ArrayList<Annotation>();
		one.add(this);
		return pdf.getAnnotationService().exportToXFDF(one);
	}

	/** Writes the common attributes; subclasses add their own. */
	public void exportToXFDF(AnnotationService annotationService, Element element) {
		double[] r = pgPts != null ? pgPts : pdf.pgPts(page, 1, area(1));
		element.setAttribute("page", String.valueOf(page - 1));
		element.setAttribute("name", nm == null ? "" : nm);
		element.setAttribute("rect", r[0] + "," + r[1] + "," + r[2] + "," + r[3]);
		element.setAttribute("color", String.format(Locale.US, "#%06X", argb & 0xFFFFFF));
		element.setAttribute("opacity", String.format(Locale.US, "%.3f", getAlpha() / 255f));
		if (isInnerColorUsable() && hasInnerArgb) {
			element.setAttribute("interior-color", String.format(Locale.US, "#%06X", innerArgb & 0xFFFFFF));
		}
		if (isBorderWidthUsable()) element.setAttribute("width", String.valueOf(borderWidth));
		if (subject != null) element.setAttribute("subject", subject);
		if (author != null) element.setAttribute("title", author);
		if (creationDate != null) element.setAttribute("creationdate", creationDate);
		if (m != null) element.setAttribute("date", m);
		if (contents != null && contents.length() > 0) {
			Element c = element.getOwnerDocument().createElement("contents");
			c.setTextContent(contents);
			element.appendChild(c);
		}
	}

	// properties

	public int getRefNo() {
		return refNo;
	}

	public void setRefNo(int refNo) {
		this.refNo = refNo;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getFormattedCreationDate() {
		return formatDate(creationDate);
	}

	public String getFormattedModDate() {
		return formatDate(m);
	}

	private static String formatDate(String pdfDate) {
		try {
			return DateFormat.getDateTimeInstance().format(PDFUtil.toDate(pdfDate));
		} catch (Exception e) {
			return pdfDate;
		}
	}

	public String getApperanceName() {
		return apperanceName;
	}

	public void setApperanceName(String apperanceName) {
		this.apperanceName = apperanceName;
	}

	public int getArgb() {
		return argb;
	}

	public void setArgb(int argb) {
		this.argb = argb;
		borderPaint.setColor(argb);
	}

	public int getAlpha() {
		return argb >>> 24;
	}

	public void setAlpha(int alpha) {
		setArgb((argb & 0x00FFFFFF) | ((alpha & 0xFF) << 24));
	}

	public int getInnerArgb() {
		return innerArgb;
	}

	public void setInnerArgb(int innerArgb) {
		this.innerArgb = innerArgb;
		innerPaint.setColor(innerArgb);
	}

	public boolean isHasInnerArgb() {
		return hasInnerArgb;
	}

	public void setHasInnerArgb(boolean hasInnerArgb) {
		this.hasInnerArgb = hasInnerArgb;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
	}

	/** 1 solid, 6 cloudy. */
	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public boolean isBorderStyleCloudy() {
		return borderStyle == 6;
	}

	public double getBorderEffectIntensity() {
		return borderEffectIntensity;
	}

	public void setBorderEffectIntensity(double borderEffectIntensity) {
		this.borderEffectIntensity = borderEffectIntensity;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public Paint getBorderPaint() {
		return borderPaint;
	}

	public Paint getInnerPaint() {
		return innerPaint;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isDetailLookuped() {
		return detailLookuped;
	}

	public void setDetailLookuped(boolean detailLookuped) {
		this.detailLookuped = detailLookuped;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isReadonly() {
		return false;
	}

	public int getInitialHidden() {
		return 0;
	}

	public void setUserData(String key, Object value) {
		userData.put(key, value);
	}

	public Map<String, Object> getUserDataList() {
		return userData;
	}

	// the action of a link, media or file attachment; null for the others

	public Action getAction(String event) {
		return actions.get(event == null ? "" : event);
	}

	/** Sets the action run on the event (null for the main action). */
	public void setAction(String event, Action action) {
		actions.put(event == null ? "" : event, action);
	}

	// transform by touch

	public float getPositionXAdj() {
		return positionXAdj;
	}

	public void setPositionXAdj(float positionXAdj) {
		this.positionXAdj = positionXAdj;
	}

	public float getPositionYAdj() {
		return positionYAdj;
	}

	public void setPositionYAdj(float positionYAdj) {
		this.positionYAdj = positionYAdj;
	}

	public float getScaleXAdj() {
		return scaleXAdj;
	}

	public void setScaleXAdj(float scaleXAdj) {
		this.scaleXAdj = scaleXAdj;
	}

	public float getScaleYAdj() {
		return scaleYAdj;
	}

	public void setScaleYAdj(float scaleYAdj) {
		this.scaleYAdj = scaleYAdj;
	}

	public void resetAdj() {
		positionXAdj = positionYAdj = 0;
		scaleXAdj = scaleYAdj = 1;
	}

	// what the type allows

	public boolean isColorUsable() {
		return true;
	}

	public boolean isInnerColorUsable() {
		return false;
	}

	public boolean isBorderWidthUsable() {
		return false;
	}

	public boolean isBorderStyleUsable() {
		return false;
	}

	public boolean isPositionAdjustable() {
		return false;
	}

	public boolean isScaleAdjustable() {
		return false;
	}

	public boolean isRemovable() {
		return true;
	}

	public boolean isDelegatedDraw() {
		return false;
	}

	public boolean isUseTopLayer() {
		return false;
	}

	// quiz layers of the SDK's education PDFs; documents opened here carry none

	public QuizDrawingInfo getQuizDrawingInfo() {
		return quizDrawingInfo;
	}

	public void setQuizDrawingInfo(QuizDrawingInfo quizDrawingInfo) {
		this.quizDrawingInfo = quizDrawingInfo;
	}

	public boolean isQuizToggleLayer() {
		return false;
	}

	public boolean isQuizToggleLayerClicker() {
		return false;
	}

	public boolean isQuizToggleLayerOnState() {
		return false;
	}

	public void setQuizToggleLayerOnState(boolean on) {
	}

	public boolean isQuizToggleLayerInvoked() {
		return false;
	}

	public boolean isQuizToggleLayerGroupIndependent() {
		return false;
	}

	public boolean isQuizToggleLayerInitialHidden() {
		return false;
	}

	public boolean isQuizToggleLayerInitialOpen() {
		return false;
	}

	public boolean isQuizToggleLayerKnowledgeTap() {
		return false;
	}

	public boolean isQuizToggleLayerWordBlock() {
		return false;
	}

	public boolean isQuizToggleLayerZoomBox() {
		return false;
	}

	public boolean isQuizTTSTarget() {
		return false;
	}

	public String getQuizToggleLayerGroupName() {
		return "";
	}

	public String getQuizToggleLayerGroupType() {
		return "";
	}

	public int getQuizToggleLayerResetGroup() {
		return 0;
	}

	@Override
	public String toString() {
		return getTypeName() + "[page=" + page + ", nm=" + nm + "]";
	}
}
