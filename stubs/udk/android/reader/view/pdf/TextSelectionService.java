package udk.android.reader.view.pdf;

import android.graphics.RectF;

import java.util.List;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's TextSelectionService (not in the tree): looks up the text under an area of a page. */
public class TextSelectionService {

	/** The words of the page within the view rectangle at the scale. */
	public static List<String> instantGetHittedText(PDF pdf, int page, float scale, RectF rect) {
		return pdf.getWordsInRect(page, scale, rect);
	}
}
