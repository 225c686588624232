package udk.android.reader.pdf.form;

/** Stand-in for the PDF SDK's ButtonField (not in the tree): a button field of a document form. */
public class ButtonField extends FormField {

	public ButtonField(String title, int index) {
		super(title, index);
	}
}
