package udk.android.reader.view.pdf;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.selection.RectangleSelection;

/** Stand-in for the PDF SDK's Image (not in the tree): the image area with the given number on a page. */
public class Image extends RectangleSelection {

	public Image(PDF pdf, int page, int index, double[] pgPts) {
		super(pdf, page, pgPts);
	}
}
