package udk.android.reader.pdf.fileattachment;

import udk.android.reader.pdf.annotation.Annotation;

/** Stand-in for the PDF SDK's AnnotationAttachedFile (not in the tree): a file attached by an annotation of a page. */
public class AnnotationAttachedFile extends AttachedFile {
	private final Annotation fromAnnotation;

	public AnnotationAttachedFile(Annotation fromAnnotation, String fileName, String mimeType, long size, String modDate) {
		super(fileName, mimeType, size, modDate);
		this.fromAnnotation = fromAnnotation;
	}

	public Annotation getFromAnnotation() {
		return fromAnnotation;
	}
}
