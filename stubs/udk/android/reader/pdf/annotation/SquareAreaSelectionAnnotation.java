package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's SquareAreaSelectionAnnotation (not in the tree): a rectangular area selection. */
public class SquareAreaSelectionAnnotation extends AreaSelectionAnnotation {

	public SquareAreaSelectionAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	@Override
	public String getTypeName() {
		return "SquareAreaSelection";
	}
}
