package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's HighlightAnnotation (not in the tree): a text markup of that kind. */
public class HighlightAnnotation extends TextMarkupAnnotation {

	public HighlightAnnotation(PDF pdf, int page, double[] rect, double[] quadPoints) {
		super(pdf, page, rect, quadPoints);
	}

	@Override
	public String getTypeName() {
		return "Highlight";
	}

	@Override
	protected void drawQuad(Canvas canvas, int[] q, float currentPageScale) {
		getInnerPaint().setColor(getArgb());
		canvas.drawPath(quadPath(q), getInnerPaint());
	}
}
