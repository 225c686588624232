package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import udk.android.reader.pdf.PDF;
import udk.android.reader.res.Message;
import udk.android.util.DrawUtil;

/**
 * <pre>
 * Available border_effects_style : Off, Cloudy
 * Available attar inner color
 * </pre>
 * 
 */
public class LineAnnotation extends ClosedFigureAnnotation {

	/** Type name. */
	public final static String TYPE = "Line";

	/** Custom type - Arrow. */
	public static final String CUSTOM_TYPE_ARROW = "Arrow";

	/** Head style none type */
	public static final String HEAD_TYPE_NONE = "None";

	/** Head style open arrow */
	public static final String HEAD_TYPE_OPEN_ARROW = "OpenArrow";

	/** Head style square */
	public static final String HEAD_TYPE_SQUARE = "Square";

	/** Head style circle */
	public static final String HEAD_TYPE_CIRCLE = "Circle";

	/**
	 * Page-space coordinates as [startX, startY, endX, endY]. It is null for a line drawn on
	 * screen or with a moved head, whose ends live only in startPoint and endPoint, kept in device
	 * units at scale 1.
	 */
	private double[] headPts;
	private PointF startPoint;
	private PointF endPoint;
	private String startHeadType;
	private String endHeadType;

	/**
	 * Instantiates a new line annotation.
	 * 
	 * @param pdf
	 *            the pdf
	 * @param page
	 *            the page
	 * @param rect
	 *            the rect
	 * @param headPts
	 *            the head pts
	 * @param startHeadType
	 *            the start head type
	 * @param endHeadType
	 *            the end head type
	 */
	public LineAnnotation(PDF pdf, int page, double[] rect, double[] headPts, String startHeadType,
			String endHeadType) {
		super(pdf, page, rect);

		// This needs getPdf() and getPage(), so it must run after super. A null headPts leaves
		// both points null until drawing starts.
		this.setHeadPts(headPts);

		this.startHeadType = startHeadType;
		this.endHeadType = endHeadType;

		Paint borderPaint = getBorderPaint();

		// The border paint is shared by the line and its heads, so round joins and caps also round
		// the open-arrow strokes and the line ends.
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Draw cloudy path.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param path
	 *            the path
	 * @param interval
	 *            the interval
	 */
	private void drawCloudyPath(Canvas canvas, Path path, float interval) {
		// Samples the path every interval units and joins neighbours with arcs. Fewer than two
		// samples draws nothing.
		List<PointF> points = DrawUtil.getPoints(path, interval);

		if (points.size() > 1) {
			for (int i = 0; i < points.size() - 1; i++) {
				DrawUtil.drawArcPoint(canvas, points.get(i), points.get(i + 1), getBorderPaint());
			}
		}
	}

	/**
	 * Draw head.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param headType
	 *            the head type
	 * @param p0
	 *            the p0
	 * @param p1
	 *            the p1
	 */
	private void drawHead(Canvas canvas, String headType, PointF p0, PointF p1) {
		if (HEAD_TYPE_OPEN_ARROW.equals(headType)) {
			canvas.save();

			// Angle from p0 toward p1, so the arrow opens along the line body. Rotating by -30 and
			// then +60 gives two strokes 60 degrees apart. For example, border width 2 gives
			// strokes 12 units long.
			double radian = Math.atan2(p1.y - p0.y, p1.x - p0.x);
			float degree = (float) DrawUtil.toDegree(radian);

			canvas.translate(p0.x, p0.y);
			canvas.rotate(degree - 30);
			canvas.drawLine(0, 0, getBorderWidth() * 6, 0, getBorderPaint());
			canvas.rotate(60);
			canvas.drawLine(0, 0, getBorderWidth() * 6, 0, getBorderPaint());

			canvas.restore();
		} else if (HEAD_TYPE_CIRCLE.equals(headType)) {
			// The head spans six border widths. The fill is inset by half a stroke so it meets the
			// stroke's inner edge. For example, width 2 gives radius 6 and fill radius 5.
			float radius = (float) (getBorderWidth() * 6) / 2;

			if (isHasInnerArgb()) {
				canvas.drawCircle(p0.x, p0.y, radius - (getBorderWidth() / 2), getInnerPaint());
			}

			canvas.drawCircle(p0.x, p0.y, radius, getBorderPaint());
		} else if (HEAD_TYPE_SQUARE.equals(headType)) {
			float halfSize = (float) (getBorderWidth() * 6) / 2;

			RectF rect = new RectF(p0.x - halfSize, p0.y - halfSize, p0.x + halfSize, p0.y + halfSize);

			if (isHasInnerArgb()) {
				canvas.drawRect(DrawUtil.expand(rect, -(getBorderWidth() / 2)), getInnerPaint());
			}

			// HEAD_TYPE_NONE, null or any unknown type falls through every branch and draws no
			// head.
			canvas.drawRect(rect, getBorderPaint());
		}
	}

	/**
	 * Display name to head type.
	 * 
	 * @param displayName
	 *            the display name
	 * @return the string
	 */
	public static String displayNameToHeadType(String displayName) {
		// Inverse of headTypeToDisplayName. An unknown display name yields null.
		if (Message.HEAD_TYPE_NONE.equals(displayName))
			return LineAnnotation.HEAD_TYPE_NONE;
		else if (Message.HEAD_TYPE_SQUARE.equals(displayName))
			return LineAnnotation.HEAD_TYPE_SQUARE;
		else if (Message.HEAD_TYPE_CIRCLE.equals(displayName))
			return LineAnnotation.HEAD_TYPE_CIRCLE;
		else if (Message.HEAD_TYPE_OPEN_ARROW.equals(displayName))
			return LineAnnotation.HEAD_TYPE_OPEN_ARROW;
		else
			return null;
	}

	/**
	 * Gets the allowedt head types.
	 * 
	 * @return the allowedt head types
	 */
	public static final String[] getAllowedtHeadTypes() {
		// A new array on each call, so a caller may change it freely.
		return new String[] { LineAnnotation.HEAD_TYPE_NONE, LineAnnotation.HEAD_TYPE_OPEN_ARROW,
				LineAnnotation.HEAD_TYPE_SQUARE, LineAnnotation.HEAD_TYPE_CIRCLE };
	}

	/**
	 * Head type to display name.
	 * 
	 * @param headType
	 *            the head type
	 * @return the string
	 */
	public static String headTypeToDisplayName(String headType) {
		if (LineAnnotation.HEAD_TYPE_NONE.equals(headType))
			return Message.HEAD_TYPE_NONE;
		else if (LineAnnotation.HEAD_TYPE_SQUARE.equals(headType))
			return Message.HEAD_TYPE_SQUARE;
		else if (LineAnnotation.HEAD_TYPE_CIRCLE.equals(headType))
			return Message.HEAD_TYPE_CIRCLE;
		else if (LineAnnotation.HEAD_TYPE_OPEN_ARROW.equals(headType))
			return Message.HEAD_TYPE_OPEN_ARROW;
		else
			return null;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		// Nothing is drawn until the points exist, from headPts or from newDrawStart.
		if (startPoint == null || endPoint == null)
			return;

		canvas.save();

		// Points are at scale 1, so the canvas scale enlarges both the positions and the stroke
		// width.
		canvas.scale(currentPageScale, currentPageScale);

		// Cloudy style draws the line as arcs spaced intensity × 8 apart and draws no heads.
		if (isBorderStyleCloudy()) {
			Path path = new Path();
			path.moveTo(startPoint.x, startPoint.y);
			path.lineTo(endPoint.x, endPoint.y);

			drawCloudyPath(canvas, path, (float) (getBorderEffectIntensity() * 8));
		} else {
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, getBorderPaint());

			// Each head gets the opposite end as its direction point, so both heads face outward
			// along the line.
			drawHead(canvas, startHeadType, startPoint, endPoint);
			drawHead(canvas, endHeadType, endPoint, startPoint);
		}

		canvas.restore();
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element annotationElement) {
		super.exportToXFDF(annotationService, annotationElement);

		// Written from getHeadPts() as "x,y" strings, in page space.
		double[] headPts = getHeadPts();
		annotationElement.setAttribute("start", headPts[0] + "," + headPts[1]);
		annotationElement.setAttribute("end", headPts[2] + "," + headPts[3]);

		annotationElement.setAttribute("head", this.getStartHeadType());
		annotationElement.setAttribute("tail", this.getEndHeadType());
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#getDisplayedTypeName()
	 */
	@Override
	public String getDisplayedTypeName() {
		return udk.android.reader.res.Message.LINE;
	}

	/**
	 * Gets the end head.
	 * 
	 * @param currentPageScale
	 *            the current page scale
	 * @return the end head
	 */
	public PointF getEndHead(float currentPageScale) {
		return new PointF(endPoint.x * currentPageScale, endPoint.y * currentPageScale);
	}

	/**
	 * Gets the end head type.
	 * 
	 * @return the end head type
	 */
	public String getEndHeadType() {
		return this.endHeadType;
	}

	/**
	 * Gets the head pts.
	 * 
	 * @return the head pts
	 */
	public double[] getHeadPts() {
		if (this.headPts != null) {
			return this.headPts;
		} else {
			// Device points are truncated to int before conversion, so 10.7 becomes 10.
			return getPdf().pgPts(getPage(), 1, new int[] { (int) startPoint.x, (int) startPoint.y,
					(int) endPoint.x, (int) endPoint.y });
		}
	}

	/**
	 * Gets the path points.
	 * 
	 * @param currentPageScale
	 *            the current page scale
	 * @return the path points
	 */
	@Override
	public List<PointF> getPathPoints(float currentPageScale) {
		List<PointF> result = new ArrayList<PointF>();
		result.add(new PointF(startPoint.x * currentPageScale, startPoint.y * currentPageScale));
		result.add(new PointF(endPoint.x * currentPageScale, endPoint.y * currentPageScale));

		return result;
	}

	/**
	 * Gets the start head.
	 * 
	 * @param currentPageScale
	 *            the current page scale
	 * @return the start head
	 */
	public PointF getStartHead(float currentPageScale) {
		return new PointF(startPoint.x * currentPageScale, startPoint.y * currentPageScale);
	}

	/**
	 * Gets the start head type.
	 * 
	 * @return the start head type
	 */
	public String getStartHeadType() {
		return this.startHeadType;
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#getTypeName()
	 */
	@Override
	public String getTypeName() {
		return TYPE;
	}

	@Override
	public TransformingType hitTestTransformCursor(PointF point, float currentPageScale) {
		if (isLocked()) {
			return null;
		}

		float hitPadding = getHitTolerance();
		RectF area = area(currentPageScale);
		// Start head is tested before end head, so on a very short line the start wins. MOVE
		// applies only when neither head is within tolerance.
		if (isScaleAdjustable() && DrawUtil.distance(point, getStartHead(currentPageScale)) <= hitPadding) {
			return TransformingType.START_HEAD;
		} else if (isScaleAdjustable()
				&& DrawUtil.distance(point, getEndHead(currentPageScale)) <= hitPadding) {
			return TransformingType.END_HEAD;
		} else if (isPositionAdjustable() && area.contains(point.x, point.y)) {
			return TransformingType.MOVE;
		}

		return null;
	}

	@Override
	public boolean isUseTopLayer() {
		return true;
	}

	@Override
	public void newDrawEnd(float x, float y, float currentPageScale) {
		super.newDrawEnd(x, y, currentPageScale);
		// A tap with no drag leaves a zero-length line. The end is moved to the bottom-right of
		// the unscaled area so the line stays visible and hit-testable.
		if (startPoint.x == endPoint.x && startPoint.y == endPoint.y) {
			RectF area = area(1);
			endPoint = new PointF(area.right, area.bottom);
		}
	}

	@Override
	public void newDrawStart(float x, float y, float currentPageScale) {
		super.newDrawStart(x, y, currentPageScale);
		// Stored divided by scale, that is, in scale-1 units. Start and end match until the first
		// update.
		startPoint = new PointF(x / currentPageScale, y / currentPageScale);
		endPoint = new PointF(x / currentPageScale, y / currentPageScale);
	}

	@Override
	public void newDrawUpdate(float x, float y, float currentPageScale) {
		super.newDrawUpdate(x, y, currentPageScale);
		endPoint = new PointF(x / currentPageScale, y / currentPageScale);
	}

	/**
	 * Sets the end head.
	 * 
	 * @param point
	 *            the point
	 * @param currentPageScale
	 *            the current page scale
	 */
	public void setEndHead(PointF point, float currentPageScale) {
		endPoint = new PointF(point.x / currentPageScale, point.y / currentPageScale);
		headPts = null;
	}

	/**
	 * Sets the end head type.
	 * 
	 * @param endHeadType
	 *            the new end head type
	 */
	public void setEndHeadType(String endHeadType) {
		this.endHeadType = endHeadType;
	}

	/**
	 * Sets the head pts.
	 * 
	 * @param headPts
	 *            the new head pts
	 */
	public void setHeadPts(double[] headPts) {
		this.headPts = headPts;
		if (this.headPts != null) {
			// Converts at scale 1. headPts must hold at least four values.
			int[] devPts = getPdf().devPts(getPage(), 1, this.headPts);
			this.startPoint = new PointF(devPts[0], devPts[1]);
			this.endPoint = new PointF(devPts[2], devPts[3]);
		}
	}

	/**
	 * Sets the start head.
	 * 
	 * @param point
	 *            the point
	 * @param currentPageScale
	 *            the current page scale
	 */
	public void setStartHead(PointF point, float currentPageScale) {
		startPoint = new PointF(point.x / currentPageScale, point.y / currentPageScale);
		headPts = null;
	}

	/**
	 * Sets the start head type.
	 * 
	 * @param startHeadType
	 *            the new start head type
	 */
	public void setStartHeadType(String startHeadType) {
		this.startHeadType = startHeadType;
	}
}
