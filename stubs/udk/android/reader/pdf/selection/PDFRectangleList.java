package udk.android.reader.pdf.selection;

/** Stand-in for the PDF SDK's PDFRectangleList (not in the tree): rectangles in page points handed to the document. */
public interface PDFRectangleList {
	double[] getPDFRectangle(int index);

	int getRectangleCount();
}
