package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's MarkupAnnotation (not in the tree): the base of annotations a reader writes. */
public abstract class MarkupAnnotation extends Annotation {

	public MarkupAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}
}
