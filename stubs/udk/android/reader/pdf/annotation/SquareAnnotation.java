package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's SquareAnnotation (not in the tree): a rectangle; the quiz drop box of education PDFs. */
public class SquareAnnotation extends ClosedFigureAnnotation {

	public SquareAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	@Override
	public String getTypeName() {
		return "Square";
	}

	public boolean isQuizDropbox() {
		return false;
	}

	public String getQuizDragndropId() {
		return "";
	}

	public int getQuizDragndropAnimationRef() {
		return 0;
	}

	/** Accepts a dragged sticker; this stand-in's documents have no drop boxes, so none is taken. */
	public boolean addDragComplete(StickerAnnotation sticker) {
		return false;
	}
}
