package udk.android.reader.pdf.selection;

import android.graphics.RectF;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's RectangleSelection (not in the tree): a rectangle of a page in page points (left, bottom, right, top). */
public class RectangleSelection {
	private final PDF pdf;
	private final int page;
	private final double[] pgPts;

	public RectangleSelection(PDF pdf, int page, double[] pgPts) {
		this.pdf = pdf;
		this.page = page;
		this.pgPts = pgPts;
	}

	public int getPage() {
		return page;
	}

	public double[] getPgPts() {
		return pgPts;
	}

	/** The rectangle in view pixels at the page scale, top-left origin. */
	public RectF area(float scale) {
		int[] d = pdf.devPts(page, scale, pgPts);
		return new RectF(Math.min(d[0], d[2]), Math.min(d[1], d[3]), Math.max(d[0], d[2]), Math.max(d[1], d[3]));
	}

	public boolean hitTest(float scale, float x, float y) {
		return area(scale).contains(x, y);
	}
}
