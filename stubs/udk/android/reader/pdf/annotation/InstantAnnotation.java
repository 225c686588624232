package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's InstantAnnotation (not in the tree): an annotation kept on screen only, never in the document. */
public abstract class InstantAnnotation extends Annotation {

	public InstantAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}
}
