package udk.android.reader.view.pdf;

/** Stand-in for the PDF SDK's PDFViewListener (not in the tree): told of a viewer's document, pages and touches. */
public interface PDFViewListener {
	void onOpenCompleted(PDFViewEvent event);

	void onPageChanged(PDFViewEvent event);

	void onZoomChanged(PDFViewEvent event);

	void onViewUpdated(PDFViewEvent event);

	void onSingleTapUp(PDFViewEvent event);

	void onDoubleTapUp(PDFViewEvent event);

	void onLongPress(PDFViewEvent event);

	void onLinkTapped(PDFViewEvent event);

	void onColumnFitActivated(PDFViewEvent event);

	void onColumnFitDeactivated(PDFViewEvent event);

	void onSavedAs(PDFViewEvent event);
}
