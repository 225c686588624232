package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's StrikeOutAnnotation (not in the tree): a text markup of that kind. */
public class StrikeOutAnnotation extends TextMarkupAnnotation {

	public StrikeOutAnnotation(PDF pdf, int page, double[] rect, double[] quadPoints) {
		super(pdf, page, rect, quadPoints);
	}

	@Override
	public String getTypeName() {
		return "StrikeOut";
	}

	@Override
	protected void drawQuad(Canvas canvas, int[] q, float currentPageScale) {
		getBorderPaint().setStrokeWidth(Math.max(1, currentPageScale));
		canvas.drawLine((q[0] + q[4]) / 2f, (q[1] + q[5]) / 2f, (q[2] + q[6]) / 2f, (q[3] + q[7]) / 2f, getBorderPaint());
	}
}
