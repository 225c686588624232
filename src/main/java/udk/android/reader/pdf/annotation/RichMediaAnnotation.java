package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;

/**
 * <pre>
 * Available border_effects_style : not defined.
 * Available border_style : not defined.
 * Available attar inner color - not defined.
 * </pre>
 * 
 */
public class RichMediaAnnotation extends MediaAnnotation {

	/** Type. */
	public final static String TYPE = "RichMedia";

	/**
	 * Instantiates a new rich media annotation.
	 * 
	 * @param pdf
	 *            the pdf
	 * @param page
	 *            the page
	 * @param rect
	 *            the rect
	 */
	public RichMediaAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#getDisplayedTypeName()
	 */
	@Override
	public String getDisplayedTypeName() {
		// The displayed name is the type name "RichMedia", not a localised message, as for movies.
		return getTypeName();
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#getTypeName()
	 */
	@Override
	public String getTypeName() {
		return TYPE;
	}
}
