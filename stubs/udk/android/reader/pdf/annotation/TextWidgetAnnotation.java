package udk.android.reader.pdf.annotation;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormField;
import udk.android.reader.pdf.form.FormFieldWidget;

/** Stand-in for the PDF SDK's TextWidgetAnnotation (not in the tree): the widget of a text form field. */
public class TextWidgetAnnotation extends FreeTextAnnotation implements FormFieldWidget {

	/** The formatting of a field's contents. */
	public interface Formatter {
		boolean useRedText();
	}

	private final FormField field;
	private int textArgb;

	public TextWidgetAnnotation(PDF pdf, int page, double[] rect, FormField field) {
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

	/** The fields here carry no formatting scripts. */
	public boolean hasContentsFormatter() {
		return false;
	}

	public Formatter getFormatter() {
		return null;
	}

	public boolean isRedTextInFormatteContents() {
		return false;
	}

	public void setTextArgb(int textArgb) {
		this.textArgb = textArgb;
		setArgb(textArgb);
	}
}
