package udk.android.reader.pdf.form;


import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.selection.RectangleSelection;

/**
 * Stand-in for the PDF SDK's FormService (not in the tree). Forms are filled by the SDK's native engine, which
 * is not here, and LibConfiguration.USE_FORM is off: the open document shows no form fields, so every look-up
 * finds none and every change is refused.
 */
public class FormService {
	private final FormField acroForm = new FormField("", 0);

	public FormService(PDF pdf) {
	}

	/** The root of the form's fields. */
	public FormField getAcroForm() {
		return acroForm;
	}

	public String[] getFieldTitles() {
		return new String[0];
	}

	public String getFieldTypeName(String title) {
		return null;
	}

	public String getValue(String title) {
		FormField field = acroForm.findByTitle(title);
		return field == null ? null : field.getValue();
	}

	public String getLegacyDefaultValue(String title) {
		return null;
	}

	public String getExportValue(String title, int page) {
		return null;
	}

	public List<RectangleSelection> getFieldBounds(String title) {
		return new ArrayList<RectangleSelection>();
	}

	public boolean isHidden(String title) {
		return false;
	}

	public boolean isReadOnly(String title) {
		return false;
	}

	public boolean isRequired(String title) {
		return false;
	}

	public void setHidden(String[] titles, boolean hidden) {
	}

	public void setReadOnly(String[] titles, boolean readOnly) {
	}

	public void setRequired(String[] titles, boolean required) {
	}

	public void setValue(String title, String value) {
	}

	public void setValue(Map<String, String> values, boolean exportValues) {
	}

	/** Sets the field's value; the widgets it changed. */
	public List<Annotation> setValue(FormField field, String value, boolean fireEvents) {
		return new ArrayList<Annotation>();
	}

	public void update(ComboField field, int optionIndex) {
	}

	public List<Annotation> getFieldAnnotations(FormField field) {
		return new ArrayList<Annotation>();
	}

	public List<Annotation> getFieldAnnotationsInPage(FormField field, int page) {
		return new ArrayList<Annotation>();
	}

	public String getFieldNameValue(FormField field, String key) {
		return null;
	}

	public String getFieldStringValue(FormField field, String key) {
		return null;
	}

	public boolean getFieldBooleanValue(FormField field, String key, boolean defaultValue) {
		return defaultValue;
	}

	public double getFieldRealValue(FormField field, String key) {
		return 0;
	}

	public void handleActionSubmit(Annotation caller) {
	}

	public void handleActionReset(Annotation caller) {
	}

	public boolean exportUnidocsFormDataToXML(Writer writer, PageOverlayBitmapProvider provider) {
		return false;
	}

	public boolean exportUnidocsFormDataToXML(Writer writer, PageOverlayBitmapProvider provider, int digestPage, int renderPage) {
		return false;
	}

	public boolean importUnidocsFormDataFromXML(InputStream[] inputs, boolean overwrite) {
		return false;
	}

	public boolean getAddData(OutputStream out) {
		return false;
	}

	public boolean putAddData(InputStream in) {
		return false;
	}
}
