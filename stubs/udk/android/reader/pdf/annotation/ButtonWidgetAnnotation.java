package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormField;
import udk.android.reader.pdf.form.FormFieldWidget;

/** Stand-in for the PDF SDK's ButtonWidgetAnnotation (not in the tree): the widget of a button form field. */
public class ButtonWidgetAnnotation extends Annotation implements FormFieldWidget {
	private final FormField field;

	public ButtonWidgetAnnotation(PDF pdf, int page, double[] rect, FormField field) {
		super(pdf, page, rect);
		this.field = field;
	}

	@Override
	public String getTypeName() {
		return "Widget";
	}

	@Override
	public FormField getField() {
		return field;
	}

	@Override
	public int getCorrectAnswerAnimationRef() {
		return 0;
	}

	@Override
	public int getWrongAnswerAnimationRef() {
		return 0;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
	}
}
