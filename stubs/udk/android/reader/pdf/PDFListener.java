package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's PDFListener (not in the tree): told of a document's life and status. */
public interface PDFListener {
	void onOpen(PDFEvent event);

	void onPDFReady(PDFEvent event);

	void onStatusChanging(PDFEvent event);

	void onStatusChanged(PDFEvent event);

	void onMemoryLack(PDFEvent event);

	void onClose(PDFEvent event);
}
