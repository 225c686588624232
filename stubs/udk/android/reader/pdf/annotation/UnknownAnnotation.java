package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's UnknownAnnotation (not in the tree): an annotation of a type this SDK does not handle. */
public class UnknownAnnotation extends Annotation {
	private final String typeName;

	public UnknownAnnotation(PDF pdf, int page, double[] rect, String typeName) {
		super(pdf, page, rect);
		this.typeName = typeName;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
	}

	@Override
	public boolean isRemovable() {
		return false;
	}
}
