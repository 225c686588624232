package udk.android.reader.pdf.form;

/** Stand-in for the PDF SDK's TextField (not in the tree): a text field of a document form. */
public class TextField extends FormField {

	public TextField(String title, int index) {
		super(title, index);
	}
}
