package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.w3c.dom.Element;

import java.util.Locale;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's FreeTextAnnotation (not in the tree): a text box; its argb is the text colour. */
public class FreeTextAnnotation extends ClosedFigureAnnotation {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FreeTextAnnotation(PDF pdf, int page, double[] rect) {
		super(pdf, page, rect);
	}

	@Override
	public String getTypeName() {
		return "FreeText";
	}

	public boolean isHorizontalExpandable() {
		return false;
	}

	public boolean isVerticalExpandable() {
		return true;
	}

	public boolean isBoundsDecreasableForTextFit() {
		return false;
	}

	/** The bounds that fit the contents, in view pixels at the zoom, from the current top-left corner. */
	public RectF getTextBounds(float zoom, boolean keepWidth) {
		RectF area = area(zoom);
		textPaint.setTextSize(getFontSize() * zoom);
		String[] lines = (getContents() == null ? "" : getContents()).split("\n", -1);
		float width = 0;
		for (String line : lines) width = Math.max(width, textPaint.measureText(line));
		float height = lines.length * textPaint.getFontSpacing();
		return new RectF(area.left, area.top, keepWidth ? area.right : area.left + width, area.top + height);
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		RectF area = area(currentPageScale);
		if (isHasInnerArgb()) canvas.drawRect(area, getInnerPaint());
		if (getBorderWidth() > 0) canvas.drawRect(area, getBorderPaint());
		textPaint.setColor(getArgb());
		textPaint.setTextSize(getFontSize() * currentPageScale);
		if (getContents() == null) return;
		float y = area.top - textPaint.ascent();
		for (String line : getContents().split("\n")) {
			canvas.drawText(line, area.left + 2, y, textPaint);
			y += textPaint.getFontSpacing();
		}
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element element) {
		super.exportToXFDF(annotationService, element);
		element.removeAttribute("interior-color");
		if (isHasInnerArgb()) {
			element.setAttribute("color", String.format(Locale.US, "#%06X", getInnerArgb() & 0xFFFFFF));
		} else {
			element.removeAttribute("color");
		}
		int c = getArgb();
		Element da = element.getOwnerDocument().createElement("defaultappearance");
		da.setTextContent(String.format(Locale.US, "%.3f %.3f %.3f rg /Helv %s Tf",
				Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, getFontSize()));
		element.appendChild(da);
	}
}
