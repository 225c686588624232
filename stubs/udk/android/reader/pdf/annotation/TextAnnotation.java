package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.w3c.dom.Element;

import udk.android.reader.pdf.PDF;

/** Stand-in for the PDF SDK's TextAnnotation (not in the tree): a note (memo) shown as an icon. */
public class TextAnnotation extends MarkupAnnotation {

	/** The standard note icon names. */
	public static final String[] NAMES = {"Comment", "Key", "Note", "Help", "NewParagraph", "Paragraph", "Insert"};

	/** The icon size in page points. */
	public static final int ICON_SIZE = 20;

	private String name;

	public TextAnnotation(PDF pdf, int page, double[] rect, String name) {
		super(pdf, page, rect);
		this.name = name;
	}

	@Override
	public String getTypeName() {
		return "Text";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isPositionAdjustable() {
		return true;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
		RectF area = area(currentPageScale);
		getInnerPaint().setColor(getArgb());
		canvas.drawRect(area, getInnerPaint());
		getBorderPaint().setColor(0xFF000000);
		canvas.drawRect(area, getBorderPaint());
		getBorderPaint().setColor(getArgb());
	}

	@Override
	public void exportToXFDF(AnnotationService annotationService, Element element) {
		super.exportToXFDF(annotationService, element);
		if (name != null) element.setAttribute("icon", name);
	}
}
