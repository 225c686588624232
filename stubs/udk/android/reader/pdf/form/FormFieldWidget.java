package udk.android.reader.pdf.form;

/** Stand-in for the PDF SDK's FormFieldWidget (not in the tree): an annotation that shows a form field. */
public interface FormFieldWidget {
	FormField getField();

	int getCorrectAnswerAnimationRef();

	int getWrongAnswerAnimationRef();
}
