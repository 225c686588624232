package udk.android.reader.pdf;

/** Stand-in for the PDF SDK's PageTransformListener (not in the tree): told of page rotation, crop, insertion and removal. */
public interface PageTransformListener {
	void onPageTransformed(PageTransformEvent event);

	void onPageContentsInvalidated(PageTransformEvent event);

	void onPageAdded(PageTransformEvent event);

	void onPageRemoved(PageTransformEvent event);
}
