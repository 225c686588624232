package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PageAnnotations;

/** Stand-in for the PDF SDK's AnnotationLookupFilter (not in the tree): narrows the annotations looked up for a page. */
public interface AnnotationLookupFilter {
	PageAnnotations filter(PageAnnotations pageAnnotations);
}
