package udk.android.reader.pdf;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.InstantAnnotation;
import udk.android.reader.pdf.annotation.MarkupAnnotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;

/** Stand-in for the PDF SDK's PageAnnotations (not in the tree): the annotations of one page looked up with a flag. */
public class PageAnnotations {
	public static final int LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS = 0xFF;
	public static final int LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS = 0x01;

	private final int lookupFlag;
	private final List<Annotation> annotations = new ArrayList<Annotation>();

	public PageAnnotations(int lookupFlag) {
		this.lookupFlag = lookupFlag;
	}

	/** Adds an annotation the lookup flag takes in, once. */
	public synchronized void addIfValid(Annotation annotation) {
		if (annotation == null || annotations.contains(annotation)) return;
		if (lookupFlag == LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS && !(annotation instanceof MediaAnnotation)) return;
		annotations.add(annotation);
	}

	public synchronized void remove(Annotation annotation) {
		annotations.remove(annotation);
	}

	public synchronized boolean hasAnnotations() {
		return !annotations.isEmpty();
	}

	/** Complete when every kind of annotation was looked up. */
	public boolean isCompleteLookup() {
		return lookupFlag == LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS;
	}

	public synchronized List<Annotation> getAllAnnotations() {
		return new ArrayList<Annotation>(annotations);
	}

	public synchronized List<InstantAnnotation> getInstantAnnotations() {
		List<InstantAnnotation> result = new ArrayList<InstantAnnotation>();
		for (Annotation a : annotations) {
			if (a instanceof InstantAnnotation) result.add((InstantAnnotation) a);
		}
		return result;
	}

	public synchronized List<Annotation> getMarkupAnnotations() {
		List<Annotation> result = new ArrayList<Annotation>();
		for (Annotation a : annotations) {
			if (a instanceof MarkupAnnotation) result.add(a);
		}
		return result;
	}
}
