/*
 * Factory contract for creating the inner drawing view bound to a given PDFView.
 */
package udk.android.reader.view.pdf;

public interface PDFViewInnerFactory {
	public PDFViewInner newPDFViewInner(PDFView pdfView);
}
