package udk.android.reader.pdf.annotation;

/** Stand-in for the PDF SDK's MarkupAnnotationScreenFilter (not in the tree): decides which markup annotations are shown. */
public interface MarkupAnnotationScreenFilter {
	boolean isDisplayed(MarkupAnnotation annotation);
}
