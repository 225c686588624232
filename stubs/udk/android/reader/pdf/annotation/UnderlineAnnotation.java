package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's UnderlineAnnotation (not in the tree): a text markup of that kind. */
public class UnderlineAnnotation extends TextMarkupAnnotation {

	public UnderlineAnnotation(PDF pdf, int page, double[] rect, double[] quadPoints) {
		super(pdf, page, rect, quadPoints);
	}

	@Override
	public String getTypeName() {
		return "Underline";
	}

	@Override
	protected void drawQuad(Canvas canvas, int[] q, float currentPageScale) {
		getBorderPaint().setStrokeWidth(Math.max(1, currentPageScale));
		canvas.drawLine(q[4], q[5], q[6], q[7], getBorderPaint());
	}
}
