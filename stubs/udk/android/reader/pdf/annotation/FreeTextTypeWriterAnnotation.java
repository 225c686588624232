package udk.android.reader.pdf.annotation;

import org.w3c.dom.Element;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's FreeTextTypeWriterAnnotation (not in the tree): a text box without border or fill. */
public class FreeTextTypeWriterAnnotation extends FreeTextAnnotation {

	public FreeTextTypeWriterAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
		setBorderWidth(0);
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element element) {
		super.exportToXFDF(annotationService, element);
		element.setAttribute("intent", "FreeTextTypeWriter");
	}
}
