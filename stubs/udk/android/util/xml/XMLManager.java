package udk.android.util.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/** Stand-in for the PDF SDK's XMLManager (not in the tree): a DOM document with lookup helpers. */
public class XMLManager {
	private final Document document;

	public XMLManager(String xml, String encoding) throws Exception {
		this(new ByteArrayInputStream(xml.getBytes(encoding)));
	}

	public XMLManager(InputStream input) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		document = factory.newDocumentBuilder().parse(input);
	}

	public Document getDocument() {
		return document;
	}

	public Element getDocumentElement() {
		return document.getDocumentElement();
	}

	/** The first element of that name anywhere below the root, or null. */
	public Element getFirstElementByTagNameFromRootElement(String tagName) {
		NodeList list = document.getDocumentElement().getElementsByTagName(tagName);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	public String writeToString() throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	/** The element children of an element, in order; empty for null. */
	public static Element[] getChildElements(Element element) {
		return getChildElementsByTagName(element, null);
	}

	/** The element children of that name (any name for null), in order; empty for a null element. */
	public static Element[] getChildElementsByTagName(Element element, String tagName) {
		List<Element> result = new ArrayList<Element>();
		if (element != null) {
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				if (node instanceof Element && (tagName == null || tagName.equals(node.getNodeName()))) {
					result.add((Element) node);
				}
			}
		}
		return result.toArray(new Element[0]);
	}

	public static Element getFirstChildElementByTagName(Element element, String tagName) {
		Element[] children = getChildElementsByTagName(element, tagName);
		return children.length > 0 ? children[0] : null;
	}

	public static String getTextValue(Element element) {
		return element == null ? null : element.getTextContent();
	}

	public static String getTextValueOfFirstChildElementByTagName(Element element, String tagName) {
		return getTextValue(getFirstChildElementByTagName(element, tagName));
	}
}
