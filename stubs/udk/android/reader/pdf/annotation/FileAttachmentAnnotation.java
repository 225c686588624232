package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's FileAttachmentAnnotation (not in the tree): a file attached at a point of a page. */
public class FileAttachmentAnnotation extends MarkupAnnotation {
	private String name;
	private String srcPath;

	public FileAttachmentAnnotation(PDF pdf, int page, double[] rect, String name) {
		super(pdf, page, rect);
		this.name = name;
	}

	@Override
	public String getTypeName() {
		return "FileAttachment";
	}

	public String getName() {
		return name;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		canvas.drawRect(area(currentPageScale), getBorderPaint());
	}
}
