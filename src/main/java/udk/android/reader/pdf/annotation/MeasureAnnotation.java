/*
 * Draws a straight measuring line and writes a length label along it. The ends live in startPoint
 * and endPoint, in device units at page scale 1, and are scaled to the screen when drawn or
 * hit-tested. They come either from page-space headPts through setHeadPts or from the
 * newDrawStart, newDrawUpdate, newDrawEnd gesture sequence; moving a head clears headPts so
 * getHeadPts rebuilds them. A standard measure publishes a coefficient and a unit string to the
 * shared AnnotationService through updateMeasureValue. Non-standard measures read them back when
 * drawing, so their labels depend on the last standard measure updated.
 */
package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.res.Message;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;

/**
 * Line annotation labelled with its measured length.
 */
public class MeasureAnnotation extends InstantAnnotation {

	/** Type. */
	public final static String TYPE = "Mesure";

	/**
	 * When true, this line is the reference whose stated value defines the shared coefficient, and
	 * its label shows standardValue instead of a computed length.
	 */
	private boolean standard;
	/**
	 * Label value for a standard measure; the constructor keeps it at 0 for non-standard ones.
	 */
	private float standardValue;
	private String measureUnit;

	/**
	 * Page-space ends as [startX, startY, endX, endY]; null once either head has been moved.
	 */
	private double[] headPts;
	
	/**
	 * Unscaled rectangle of the drawing gesture; area falls back on it when getPgPts returns null.
	 */
	private RectF boundingRect;
	
	private PointF startPoint;
	private PointF endPoint;

	private Paint linePaint;
	private Paint textPaint;

	/**
	 * Instantiates a new measure annotation.
	 * 
	 * @param pdf
	 *            the pdf
	 * @param page
	 *            the page
	 * @param rect
	 *            the rect
	 * @param standardValue
	 *            the standard value
	 */
	public MeasureAnnotation(PDF pdf, int page, double[] rect, double[] headPts, boolean standard, float standardValue,
			String measureUnit) {
		super(pdf, page, rect);

		// Fills startPoint and endPoint only for non-null headPts; otherwise they stay null until
		// newDrawStart, and draw returns without painting.
		this.setHeadPts(headPts);
		this.standard = standard;
		// A non-positive value for a standard measure falls back to the configured default, while
		// a non-standard measure always gets 0 whatever was passed.
		if (standard) {
			if (standardValue > 0) {
				this.standardValue = standardValue;
			} else {
				this.standardValue = LibConfiguration.ANNOTATION_MEASURE_STANDARD_VLUE;
			}
		} else {
			this.standardValue = 0;
		}

		this.measureUnit = measureUnit;

		this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.linePaint.setStrokeJoin(Paint.Join.ROUND);
		this.linePaint.setStrokeCap(Paint.Cap.ROUND);

		this.textPaint = new Paint();
		this.textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Fit text paint.
	 * 
	 * @param text
	 *            the text
	 * @return the paint
	 */
	private Paint fitTextPaint(String text) {
		// Works on a copy so shrinking the label never changes textPaint's configured size.
		Paint result = new Paint(this.textPaint);

		float size = result.getTextSize();
		// Stops shrinking at a fifth of the starting size, e.g. 20 gives a floor of 4, even if the
		// text still does not fit.
		float limitSize = size / 5;

		float baseLength = measureLength();
		do {
			Rect textBound = new Rect();
			result.getTextBounds(text, 0, text.length(), textBound);

			int textLength = textBound.width();
			// Text fits when its pixel width is positive and shorter than the line length; an
			// empty label never fits and is shrunk down to the floor.
			if (textLength > 0 && textLength < baseLength) {
				break;
			}

			size = size - 1;
			result.setTextSize(size);
		} while (size > limitSize);

		if (size != this.textPaint.getTextSize()) {
			result.setTextSize(size);
		}

		return result;
	}

	/**
	 * Measure length.
	 * 
	 * @return the float
	 */
	private float measureLength() {
		// Euclidean distance between the ends at scale 1, e.g. (0,0) to (30,40) gives 50.
		return (float) Math.sqrt(Math.pow(endPoint.x - startPoint.x, 2) + Math.pow(endPoint.y - startPoint.y, 2));
	}

	@Override
	public RectF area(float currentPageScale) {
		// Result is null when there are neither page points nor a drawn bounding rectangle.
		RectF result = null;
		if (getPgPts() != null) {
			result = super.area(currentPageScale);
		} else if (boundingRect != null) {
			result = new RectF(boundingRect);
			DrawUtil.scale(result, currentPageScale);
		}

		if (result != null) {
			// Scale adjustments stretch width and height from the fixed top-left corner.
			result.right = result.left + result.width() * getScaleXAdj();
			result.bottom = result.top + result.height() * getScaleYAdj();

			// Position adjustments are at scale 1, so they are multiplied by the page scale like
			// the rectangle.
			result.offset(getPositionXAdj() * currentPageScale / 1, getPositionYAdj() * currentPageScale / 1);
		}

		return result;
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#draw(android.graphics.Canvas,
	 *      float)
	 */
	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		if (startPoint == null || endPoint == null)
			return;

		canvas.save();

		// Scaling the canvas lets the scale-1 end points and stroke width be used directly.
		canvas.scale(currentPageScale, currentPageScale);
		canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);

		AnnotationService annotationService = getPdf().getAnnotationService();

		String text;
		float coefficient = annotationService.getMeasureCoefficient();
		// Example: a 50-unit line with coefficient 0.2 is labelled "10.00" plus the extra string;
		// with a zero coefficient the stored standardValue and unit are shown instead.
		if (!standard && coefficient != 0) {
			float length = measureLength();
			String extraStr = annotationService.getMeasureExtraStr();

			text = String.format("%.2f", length * coefficient)
					+ (AssignChecker.isAssigned(extraStr) ? " " + extraStr : "");
		} else {
			text = Float.toString(standardValue) + (AssignChecker.isAssigned(measureUnit) ? " " + measureUnit : "");
		}

		// The label runs along the line from start to end, sitting on it with no offset.
		Path textPath = new Path();
		textPath.moveTo(startPoint.x, startPoint.y);
		textPath.lineTo(endPoint.x, endPoint.y);

		canvas.drawTextOnPath(text, textPath, 0, 0, fitTextPaint(text));

		canvas.restore();
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#getDisplayedTypeName()
	 */
	@Override
	public String getDisplayedTypeName() {
		return udk.android.reader.res.Message.FIGURE;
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
	 * Gets the head pts.
	 * 
	 * @return the head pts
	 */
	public double[] getHeadPts() {
		if (this.headPts != null) {
			return this.headPts;
		} else {
			// Rebuilt from end points truncated to whole device units, then converted to page
			// space at scale 1.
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
	 * Gets the standard value.
	 * 
	 * @return the standard value
	 */
	public float getStandardValue() {
		return standardValue;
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
		// Heads are tested before the body, and the start head wins when both are within
		// tolerance.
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
	public boolean isBorderStyleUsable() {
		return true;
	}

	@Override
	public boolean isBorderWidthUsable() {
		return true;
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#isDelegatedDraw()
	 */
	@Override
	public boolean isDelegatedDraw() {
		return false;
	}

	@Override
	public boolean isInnerColorUsable() {
		return false;
	}

	@Override
	public boolean isPositionAdjustable() {
		return true;
	}

	@Override
	public boolean isScaleAdjustable() {
		return true;
	}

	/**
	 * Checks if is standard.
	 * 
	 * @return true, if is standard
	 */
	public boolean isStandard() {
		return standard;
	}

	@Override
	public boolean isUseTopLayer() {
		return true;
	}

	public void newDrawEnd(float x, float y, float currentPageScale) {
		// A drag toward the left or upward leaves right below left; swapping restores an ordered
		// rectangle.
		if (this.boundingRect.right < this.boundingRect.left) {
			float temp = this.boundingRect.left;
			this.boundingRect.left = this.boundingRect.right;
			this.boundingRect.right = temp;
		}
		if (this.boundingRect.bottom < this.boundingRect.top) {
			float temp = this.boundingRect.top;
			this.boundingRect.top = this.boundingRect.bottom;
			this.boundingRect.bottom = temp;
		}
		// A tap with less than one unit of movement either way gets a 50 by 50 box.
		if (this.boundingRect.width() < 1 && this.boundingRect.height() < 1) {
			this.boundingRect.right = this.boundingRect.left + 50;
			this.boundingRect.bottom = this.boundingRect.top + 50;
		}

		// A zero-length line is stretched to the bottom-right corner of its scale-1 area so it
		// stays visible and hit-testable.
		if (startPoint.x == endPoint.x && startPoint.y == endPoint.y) {
			RectF area = area(1);
			endPoint = new PointF(area.right, area.bottom);
		}
	}

	public void newDrawStart(float x, float y, float currentPageScale) {
		// Touch points are divided by the page scale, e.g. (200,100) at scale 2 becomes (100,50).
		this.boundingRect = new RectF(x / currentPageScale, y / currentPageScale, x / currentPageScale, y
				/ currentPageScale);
		
		startPoint = new PointF(x / currentPageScale, y
				/ currentPageScale);
		endPoint = new PointF(x / currentPageScale, y
				/ currentPageScale);
	}

	public void newDrawUpdate(float x, float y, float currentPageScale) {
		// Only the right and bottom edges follow the finger; left and top keep the starting point.
		this.boundingRect.right = x / currentPageScale;
		this.boundingRect.bottom = y / currentPageScale;
		
		endPoint = new PointF(x / currentPageScale, y
				/ currentPageScale);
	}

	@Override
	public void setArgb(int argb) {
		super.setArgb(argb);

		// Line and label share one colour.
		this.linePaint.setColor(argb);
		this.textPaint.setColor(argb);
	}

	@Override
	public void setBorderWidth(float borderWidth) {
		super.setBorderWidth(borderWidth);
		// The stroke width is in scale-1 units and grows with the canvas scale in draw.
		this.linePaint.setStrokeWidth(borderWidth);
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
		// Clearing headPts makes getHeadPts derive page points from the moved ends.
		headPts = null;
	}

	@Override
	public void setFontSize(float fontSize) {
		super.setFontSize(fontSize);
		this.textPaint.setTextSize(fontSize);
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
			// Page points are converted at scale 1, matching how startPoint and endPoint are
			// stored.
			int[] devPts = getPdf().devPts(getPage(), 1, this.headPts);
			this.startPoint = new PointF(devPts[0], devPts[1]);
			this.endPoint = new PointF(devPts[2], devPts[3]);
		}
	}

	/**
	 * Sets the standard value.
	 * 
	 * @param standardValue
	 *            the new standard value
	 */
	public void setStandardValue(float standardValue) {
		this.standardValue = standardValue;
		// Republishes the coefficient so other measures' labels follow the new reference value.
		updateMeasureValue();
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
	 * Update measure value.
	 */
	public void updateMeasureValue() {
		if (standard) {
			float baseLength = measureLength();
			// Example: standardValue 10 over a 50-unit line gives 0.2, so a 100-unit non-standard
			// line reads "20.00"; a zero-length line yields an infinite or NaN coefficient by
			// float division.
			float newCoefficient = standardValue / baseLength;

			AnnotationService annotationService = getPdf().getAnnotationService();
			annotationService.setMeasureCoefficient(newCoefficient);
			annotationService.setMeasureExtraStr(this.measureUnit);
		}
	}
}
