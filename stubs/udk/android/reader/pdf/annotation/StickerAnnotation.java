package udk.android.reader.pdf.annotation;

import android.graphics.PointF;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's StickerAnnotation (not in the tree): a sticker of the SDK's education PDFs, draggable in quizzes; documents here carry no quiz data. */
public class StickerAnnotation extends ImageAnnotation {

	public StickerAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	public boolean isQuizDragndropDragObj() {
		return false;
	}

	public boolean isQuizDropComplete() {
		return false;
	}

	public String getQuizDragndropTargetId() {
		return null;
	}

	public String getQuizDragndropPathId() {
		return null;
	}

	public int getQuizDragndropAnimationAutoReset() {
		return 0;
	}

	public int getQuizDragndropSuccessAnimationRef() {
		return 0;
	}

	public int getQuizDragndropFailureAnimationRef() {
		return 0;
	}

	public PointF getHotspotPercentValueForQuizDragging() {
		return null;
	}

	/** Follows a drag: the point is in page pixels at scale 1. */
	public void onDragMove(float zoom, PointF point) {
	}

	public void onDragEnd(SquareAnnotation target) {
	}

	/** Puts the sticker back where it started. */
	public void reset() {
		resetAdj();
	}
}
