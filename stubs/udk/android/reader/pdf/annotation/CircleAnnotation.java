package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.RectF;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's CircleAnnotation (not in the tree): an oval. */
public class CircleAnnotation extends ClosedFigureAnnotation {

	public CircleAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	@Override
	public String getTypeName() {
		return "Circle";
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		RectF area = area(currentPageScale);
		if (isHasInnerArgb()) canvas.drawOval(area, getInnerPaint());
		canvas.drawOval(area, getBorderPaint());
	}
}
