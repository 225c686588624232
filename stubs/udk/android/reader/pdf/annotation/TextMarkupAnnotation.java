package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Path;

import org.w3c.dom.Element;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF SDK's TextMarkupAnnotation (not in the tree): marks text by quadrilaterals in page
 * points, eight numbers each (left-top, right-top, left-bottom, right-bottom), as XFDF "coords".
 */
public abstract class TextMarkupAnnotation extends MarkupAnnotation {
	private double[] quadPoints;

	public TextMarkupAnnotation(PDF pdf, int page, double[] rect, double[] quadPoints) {
		super(pdf, page, rect);
		this.quadPoints = quadPoints;
	}

	public double[] getQuadPoints() {
		return quadPoints;
	}

	/** Sets the quadrilaterals and the rectangle around them. */
	public void setQuadPoints(double[] quadPoints) {
		this.quadPoints = quadPoints;
		if (quadPoints == null || quadPoints.length < 8) return;
		double l = Double.MAX_VALUE, b = Double.MAX_VALUE, r = -Double.MAX_VALUE, t = -Double.MAX_VALUE;
		for (int i = 0; i + 1 < quadPoints.length; i += 2) {
			l = Math.min(l, quadPoints[i]);
			r = Math.max(r, quadPoints[i]);
			b = Math.min(b, quadPoints[i + 1]);
			t = Math.max(t, quadPoints[i + 1]);
		}
		setPgPts(new double[]{l, b, r, t});
	}

	/** Draws each quadrilateral, given in view pixels in the order of the quad points. */
	protected abstract void drawQuad(Canvas canvas, int[] q, float currentPageScale);

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		if (quadPoints == null) return;
		int[] d = getPdf().devPts(getPage(), currentPageScale, quadPoints);
		for (int i = 0; i + 7 < d.length; i += 8) {
			int[] q = new int[8];
			System.arraycopy(d, i, q, 0, 8);
			drawQuad(canvas, q, currentPageScale);
		}
	}

	protected static Path quadPath(int[] q) {
		Path path = new Path();
		path.moveTo(q[0], q[1]);
		path.lineTo(q[2], q[3]);
		path.lineTo(q[6], q[7]);
		path.lineTo(q[4], q[5]);
		path.close();
		return path;
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element element) {
		super.exportToXFDF(annotationService, element);
		if (quadPoints == null) return;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < quadPoints.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(quadPoints[i]);
		}
		element.setAttribute("coords", sb.toString());
	}
}
