package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's AreaSelectionAnnotation (not in the tree): an area the user selects on a page. */
public abstract class AreaSelectionAnnotation extends InstantAnnotation {

	public AreaSelectionAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
		getBorderPaint().setColor(0xFF1E88E5);
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		canvas.drawRect(area(currentPageScale), getBorderPaint());
	}
}
