package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/**
 * Base for media annotations. Drawing is delegated, draw is empty, and none can be removed.
 */
public abstract class MediaAnnotation extends Annotation {

	/** Property. Floating window. */
	public final static int SCREEN_TYPE_FLOATING_WINDOW = 0;

	/** Property. Full screen. */
	public final static int SCREEN_TYPE_FULLSCREEN_WINDOW = 1;

	/** Property. Hidden window. */
	public final static int SCREEN_TYPE_HIDDEN_WINDOW = 2;

	/** Property. Annotation area. */
	public final static int SCREEN_TYPE_ANNOTATION_AREA = 3;

	/** Property. Key for marking. Editable. */
	public final static String MARKING_EDITABLE_KEY = "policy.editable";

	/** Property. Value for marking. User. */
	public final static String MARKING_EDITABLE_VALUE = "user";

	/** Property. Poster visible/hide option. */
	public final static String SCREEN_TOGGLE_POSTER = "EZPDF_SCREEN_TOGGLE_POSTER";

	/**
	 * Instantiates a new media annotation.
	 * 
	 * @param pdf
	 *            the pdf
	 * @param page
	 *            the page
	 * @param rect
	 *            the rect
	 */
	public MediaAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	/**
	 * @see udk.android.reader.pdf.annotation.Annotation#draw(android.graphics.Canvas,
	 *      float)
	 */
	@Override
	public void draw(Canvas canvas, float currentPageScale) {
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#isDelegatedDraw()
	 */
	@Override
	public boolean isDelegatedDraw() {
		return true;
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#isRemovable()
	 */
	@Override
	public boolean isRemovable() {
		return false;
	}

	/**
	 * Checks if is user editable.
	 * 
	 * @return true, if is user editable
	 */
	public boolean isUserEditable() {
		// Editable only when the policy property equals "user" exactly. A null or any other value
		// gives false.
		String policy = getPdf().getAnnotationStringValue(this, MARKING_EDITABLE_KEY);

		return MARKING_EDITABLE_VALUE.equals(policy);
	}
}
