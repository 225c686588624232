package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.AssignChecker;

/**
 * The Class LinkAnnotation.
 * 
 * <pre>
 * Available border_effects_style : not defined.
 * Available border_style : not defined.
 * Available attar inner color - not defined.
 * </pre>
 * 
 */
public class LinkAnnotation extends Annotation {

	/** Type. */
	public final static String TYPE = "Link";

	/** Property key for the link complete animation. */
	public final static String LINK_COMPLETE_ANIMATION = "EZPDF_LINK.COMPLETE_ANIMATION";

	/** Property key for the link animation. */
	public final static String LINK_ANIMATION = "EZPDF_LINK.ANIMATION";

	/**
	 * Stored and returned only; nothing in this class reads them.
	 */
	private int linkCompleteAnimation;
	private int linkAnimation;
	/**
	 * Null until setLinkHighlightColor is called, and then no plain highlight is drawn.
	 */
	private Paint linkHighlightPaint;

	private String highlightingMode;
	/**
	 * Created only when the advanced tapped effect is enabled. drawLinkHighlight checks the same
	 * flag before using it.
	 */
	private Paint tappedPaint;
	private boolean tapped;

	/**
	 * Instantiates a new link annotation.
	 * 
	 * @param pdf
	 *            the pdf
	 * @param page
	 *            the page
	 * @param rect
	 *            the rect
	 */
	public LinkAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);

		if (LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED) {
			this.tappedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.tappedPaint.setStyle(Paint.Style.STROKE);
			this.tappedPaint.setColor(0x22880055);
			this.tappedPaint.setStrokeWidth(6);
		}
	}

	/**
	 * Draws nothing; drawing is delegated.
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#draw(android.graphics.Canvas,
	 *      float)
	 */
	@Override
	public void draw(Canvas canvas, float currentPageScale) {
	}

	/**
	 * Draw link highlight (if set).
	 * 
	 * @param canvas
	 *            the canvas
	 * @param currentPageScale
	 *            the current page scale
	 */
	public void drawLinkHighlight(Canvas canvas, float currentPageScale) {
		// A plain fill of the area, drawn whether or not the link is tapped.
		if (this.linkHighlightPaint != null) {
			canvas.drawRect(area(currentPageScale), this.linkHighlightPaint);
		}

		if (LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED && tapped
				&& AssignChecker.isAssigned(highlightingMode)) {

			// Modes are case-insensitive. "I" fills the area, "P" strokes the left and top edges
			// only, "O" outlines the area, and any other value draws nothing.
			this.tappedPaint.setStyle(Paint.Style.STROKE);
			if (this.highlightingMode.equalsIgnoreCase("I")) {
				this.tappedPaint.setStyle(Paint.Style.FILL);
			} else if (this.highlightingMode.equalsIgnoreCase("P")) {
				final RectF area = area(currentPageScale);
				final Path path = new Path();

				path.moveTo(area.left, area.bottom);
				path.lineTo(area.left, area.top);
				path.lineTo(area.right, area.top);

				canvas.drawPath(path, this.tappedPaint);
				// Returns early so the full rectangle below is not drawn as well.
				return;
			} else if (!this.highlightingMode.equalsIgnoreCase("O")) {
				return;
			}

			canvas.drawRect(area(currentPageScale), this.tappedPaint);
		}
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#getDisplayedTypeName()
	 */
	@Override
	public String getDisplayedTypeName() {
		return getTypeName();
	}

	/**
	 * Gets the link animation.
	 * 
	 * @return the link animation
	 */
	public int getLinkAnimation() {
		return linkAnimation;
	}

	/**
	 * Gets the link complete animation.
	 * 
	 * @return the link complete animation
	 */
	public int getLinkCompleteAnimation() {
		return linkCompleteAnimation;
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#getTypeName()
	 */
	@Override
	public String getTypeName() {
		return TYPE;
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#isDelegatedDraw()
	 */
	@Override
	public boolean isDelegatedDraw() {
		// draw is empty, and rendering of links is left to the delegate.
		return true;
	}

	/**
	 * 
	 * @see udk.android.reader.pdf.annotation.Annotation#isRemovable()
	 */
	@Override
	public boolean isRemovable() {
		// Links can never be removed.
		return false;
	}

	/**
	 * Checks if is tapped.
	 * 
	 * @return true, if is tapped
	 */
	public boolean isTapped() {
		return tapped;
	}

	/**
	 * Sets the highlighting mode.
	 * 
	 * @param highlightingMode
	 *            the new highlighting mode
	 */
	public void setHighlightingMode(String highlightingMode) {
		this.highlightingMode = highlightingMode;
	}

	/**
	 * Sets the link animation.
	 * 
	 * @param linkAnimation
	 *            the new link animation
	 */
	public void setLinkAnimation(int linkAnimation) {
		this.linkAnimation = linkAnimation;
	}

	/**
	 * Sets the link complete animation.
	 * 
	 * @param linkCompleteAnimation
	 *            the new link complete animation
	 */
	public void setLinkCompleteAnimation(int linkCompleteAnimation) {
		this.linkCompleteAnimation = linkCompleteAnimation;
	}

	/**
	 * Sets the link highlight color.
	 * 
	 * @param linkHighlightColor
	 *            the new link highlight color
	 */
	public void setLinkHighlightColor(int linkHighlightColor) {
		if (this.linkHighlightPaint == null) {
			this.linkHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		this.linkHighlightPaint.setColor(linkHighlightColor);
	}

	/**
	 * Sets the tapped.
	 * 
	 * @param tapped
	 *            the new tapped
	 */
	public void setTapped(boolean tapped) {
		this.tapped = tapped;
	}
}
