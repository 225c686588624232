package udk.android.reader.pdf.annotation;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.List;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormField;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.pdf.selection.RectangleSelection;

/** Stand-in for the PDF SDK's ComboWidgetAnnotation (not in the tree): the widget of a choice field; line-matching quizzes are the SDK's education data, which documents here lack. */
public class ComboWidgetAnnotation extends Annotation implements FormFieldWidget {
	private final FormField field;
	private PointF lineDragging;

	public ComboWidgetAnnotation(PDF pdf, int page, double[] rect, FormField field) {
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

	public List<RectangleSelection> getLineDests() {
		return null;
	}

	public void setLineDragging(PointF lineDragging) {
		this.lineDragging = lineDragging;
	}

	@Override
	public void draw(Canvas canvas, float currentPageScale) {
	}
}
