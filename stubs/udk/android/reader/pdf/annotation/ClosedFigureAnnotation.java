package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.RectF;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's ClosedFigureAnnotation (not in the tree): a drawn figure with a border and a fill. */
public abstract class ClosedFigureAnnotation extends MarkupAnnotation {

	public ClosedFigureAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		RectF area = area(currentPageScale);
		if (isHasInnerArgb()) canvas.drawRect(area, getInnerPaint());
		canvas.drawRect(area, getBorderPaint());
	}

	@Override
	public boolean isInnerColorUsable() {
		return true;
	}

	@Override
	public boolean isBorderWidthUsable() {
		return true;
	}

	@Override
	public boolean isBorderStyleUsable() {
		return true;
	}

	@Override
	public boolean isPositionAdjustable() {
		return true;
	}

	@Override
	public boolean isScaleAdjustable() {
		return true;
	}
}
