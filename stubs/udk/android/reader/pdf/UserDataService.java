package udk.android.reader.pdf;

import java.io.Writer;

import udk.android.util.xml.XMLManager;

/** Stand-in for the PDF SDK's user-data service (not in the tree): XFDF documents of the open document's annotations. */
public class UserDataService {
	private final PDF pdf;

	UserDataService(PDF pdf) {
		this.pdf = pdf;
	}

	/** An empty XFDF document. */
	public XMLManager newXFDF() throws Exception {
		return new XMLManager("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\"><annots/><fields/></xfdf>", "UTF-8");
	}

	/** Writes the annotations that pass the filters (null for none) as XFDF. */
	public void exportToXFDF(Writer writer, boolean includeFields, boolean includeAnnotations, int[] pages, String[] types, String[] authors) throws Exception {
		XMLManager xml = newXFDF();
		if (includeAnnotations) pdf.getAnnotationService().exportToXFDF(xml, pages, types, authors);
		writer.write(xml.writeToString());
	}
}
