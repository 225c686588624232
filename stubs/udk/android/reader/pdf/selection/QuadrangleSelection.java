package udk.android.reader.pdf.selection;

import android.graphics.PointF;
import android.graphics.RectF;

import udk.android.reader.pdf.PDF;

/**
 * Stand-in for the PDF SDK's QuadrangleSelection (not in the tree): a run of text on a page, as one
 * quadrilateral in page points (left-top, right-top, left-bottom, right-bottom), with the text around it.
 */
public class QuadrangleSelection {
	private final PDF pdf;
	private final int page;
	private final double[] pgPts;
	private String content;

	public QuadrangleSelection(PDF pdf, int page, double[] pgPts) {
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

	/** The text around the selection, as a search result shows it. */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The bounds in view pixels at the page scale. */
	public RectF area(float scale) {
		int[] d = pdf.devPts(page, scale, pgPts);
		RectF r = new RectF(d[0], d[1], d[0], d[1]);
		for (int i = 2; i + 1 < d.length; i += 2) r.union(d[i], d[i + 1]);
		return r;
	}

	public PointF leftMiddle(float scale) {
		RectF r = area(scale);
		return new PointF(r.left, r.centerY());
	}

	public PointF rightMiddle(float scale) {
		RectF r = area(scale);
		return new PointF(r.right, r.centerY());
	}

	public float width(float scale) {
		return area(scale).width();
	}
}
