package com.lanbevia.runaengine.epub;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Base of the SAX handlers that read the book's own XML files (container, package). Elements are
 * matched by local name, so the parser is namespace aware, and no external entity or DTD is read.
 */
public class BDBePubSaxHandler extends DefaultHandler {

	/**
	 * Parses the given XML text with this handler. False when the text is not well-formed XML.
	 */
	protected boolean ParseContent(String content) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(this);
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			reader.parse(new InputSource(new StringReader(content)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Value of the attribute with this local name, whatever its prefix ("role" finds "opf:role").
	 * Null when the element has none.
	 */
	protected static String attr(org.xml.sax.Attributes attributes, String localName) {
		for (int i = 0; i < attributes.getLength(); i++) {
			String qName = attributes.getQName(i);
			String name = attributes.getLocalName(i);
			if (name == null || name.isEmpty()) {
				name = qName.substring(qName.indexOf(':') + 1);
			}
			if (name.equals(localName)) {
				return attributes.getValue(i);
			}
		}
		return null;
	}
}
