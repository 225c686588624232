/*
 * Parses an EPUB package document with SAX into metadata, manifest, spine and guide collections,
 * then links each spine itemref to its manifest href. Parse reads the file as UTF-8, drops a
 * leading byte order mark and records the package file's folder. It then hands the text to
 * ParseContent, which drives startElement, characters and endElement in document order. Element
 * text collects in one shared buffer that every start and end tag resets. Metadata elements count
 * only between the metadata start and end tags.
 */
package com.lanbevia.runaengine.epub;

import com.lanbevia.runaengine.common.BDBUtil;

import org.xml.sax.Attributes;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The package (OPF) file of a book: its version, metadata, manifest, spine and guide. Manifest
 * hrefs are kept URL-decoded and relative to the package file, as the TOC parsers look them up.
 */
public class BDBePubPackage extends BDBePubSaxHandler {
	public static final String TAG_PACKAGE = "package";
	public static final String TAG_MANIFEST_ITEM = "item";
	public static final String TAG_SPINE = "spine";
	public static final String TAG_ITEMREF = "itemref";
	public static final String TAG_REFERENCE = "reference";

	public BDBePubMetaData Metadata = new BDBePubMetaData();
	/**
	 * Filled in document order. getManifestItemIdByHref scans it front to back, so when two items
	 * share an href, the first one wins.
	 */
	ManifestCollection Manifest = new ManifestCollection();
	public BDBePubSpine SpineData = new BDBePubSpine();
	/**
	 * Each guide reference is stored with its type attribute as id and its decoded href.
	 */
	ResourceCollection GuideData = new ResourceCollection();

	/**
	 * Empty until a package element is seen. orEmpty keeps this and every attribute value
	 * non-null.
	 */
	private String version = "";
	private String opfPath = "";

	/**
	 * Gates endElement: outside the metadata element, endElement only clears the buffer and
	 * returns, so a stray dc:title elsewhere is ignored.
	 */
	private boolean inMetadata = false;
	/**
	 * Character data since the last start or end tag. For an element with children, only the text
	 * after its last child reaches endElement.
	 */
	private StringBuilder text = new StringBuilder();
	/**
	 * Set when a meta (or creator/contributor) starts and cleared when it ends, so text is
	 * attached to the open element only.
	 */
	private BDBePubMeta currentMeta = null;
	private BDBePubMetaValue currentPerson = null;

	/**
	 * Reads the package file at the given path. False when it is missing or not well-formed.
	 */
	public boolean Parse(String strPath) {
		byte[] bytes = BDBUtil.ReadFile(strPath);
		if (bytes == null) {
			return false;
		}
		String content;
		try {
			// The bytes are always decoded as UTF-8, whatever encoding the XML declaration names.
			content = new String(bytes, "UTF8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		// The decoded text keeps the byte order mark as U+FEFF, and the parser would reject any
		// character before the XML prolog.
		if (content.startsWith("\uFEFF")) {
			content = content.substring(1);
		}
		// For example "/b/OEBPS/content.opf" gives "/b/OEBPS". A path without a separator gives
		// lastIndexOf -1, clamped to 0, so the folder is "".
		opfPath = strPath.substring(0, Math.max(strPath.lastIndexOf(File.separator), 0));
		if (!ParseContent(content)) {
			return false;
		}
		// Resolved after the whole document is read, so it works whether the spine comes before or
		// after the manifest. An idref with no manifest item keeps href "".
		for (BDBePubSpineItem item : SpineData.mItems) {
			ManifestItem manifestItem = Manifest.getById(item.idHref);
			if (manifestItem != null) {
				item.href = manifestItem.href;
			}
		}
		return true;
	}

	public String GetVersion() {
		return version;
	}

	/** Folder of the package file, without a trailing separator. */
	public String getOPFpath() {
		return opfPath;
	}

	/**
	 * Manifest id of the item at this href (relative to the package file), or "" when none.
	 */
	public String getManifestItemIdByHref(String href) {
		for (int i = 0; i < Manifest.size(); i++) {
			ManifestItem item = Manifest.getAt(i);
			// Exact comparison with the decoded manifest href, so a caller passing "a%20b.xhtml"
			// does not find an item stored as "a b.xhtml".
			if (item.href.equals(href)) {
				return item.id;
			}
		}
		return "";
	}

	/**
	 * Only the collections are emptied; version, the package folder and the parse state stay as
	 * they were.
	 */
	public void clear() {
		Metadata.clear();
		Manifest.clear();
		SpineData.clear();
		GuideData.clear();
	}

	private static String decode(String href) {
		try {
			// A '+' is first escaped to %2B because URLDecoder would turn it into a space, so
			// "a+b.xhtml" stays as it is while "a%20b.xhtml" becomes "a b.xhtml". A malformed
			// escape such as "50%.xhtml" throws, and the raw href is kept.
			return URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return href;
		}
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one run of text in several calls, so the pieces are appended rather than
		// replaced.
		text.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		// Names are compared case-insensitively on the local name, so "opf:package" and "package"
		// both match because the parser is namespace aware.
		if (localName.equalsIgnoreCase(TAG_PACKAGE)) {
			version = orEmpty(attr(attributes, "version"));
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_METADATA)) {
			inMetadata = true;
		} else if (inMetadata && localName.equalsIgnoreCase(BDBePubMetaData.TAG_META)) {
			currentMeta = new BDBePubMeta();
			currentMeta.Name = orEmpty(attr(attributes, BDBePubMetaData.ATTR_NAME));
			currentMeta.Value = orEmpty(attr(attributes, BDBePubMetaData.ATTR_CONTENT));
			currentMeta.Property = orEmpty(attr(attributes, BDBePubMetaData.ATTR_PROPERTY));
		} else if (inMetadata && (localName.equalsIgnoreCase(BDBePubMetaData.TAG_CREATOR) || localName.equalsIgnoreCase(BDBePubMetaData.TAG_CONTRIBUTOR))) {
			currentPerson = new BDBePubMetaValue();
			// attr matches on local name, so an "opf:role" attribute of an EPUB 2 creator is found
			// as "role".
			currentPerson.ROLE = orEmpty(attr(attributes, "role"));
			currentPerson.FileAS = orEmpty(attr(attributes, "file-as"));
		} else if (localName.equalsIgnoreCase(TAG_MANIFEST_ITEM)) {
			ManifestItem item = new ManifestItem();
			item.id = orEmpty(attr(attributes, "id"));
			item.href = decode(orEmpty(attr(attributes, "href")));
			item.mediaType = orEmpty(attr(attributes, "media-type"));
			item.properties = orEmpty(attr(attributes, "properties"));
			Manifest.add(item);
		} else if (localName.equalsIgnoreCase(TAG_SPINE)) {
			SpineData.toc = orEmpty(attr(attributes, "toc"));
			SpineData.pageProgressionDirection = orEmpty(attr(attributes, "page-progression-direction"));
		} else if (localName.equalsIgnoreCase(TAG_ITEMREF)) {
			BDBePubSpineItem item = new BDBePubSpineItem();
			// AddItem gives the item its spine position; the href is filled once parsing ends.
			item.idHref = orEmpty(attr(attributes, "idref"));
			SpineData.AddItem(item);
		} else if (localName.equalsIgnoreCase(TAG_REFERENCE)) {
			ResourceEntry entry = new ResourceEntry();
			entry.id = orEmpty(attr(attributes, "type"));
			entry.href = decode(orEmpty(attr(attributes, "href")));
			GuideData.add(entry);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		text.setLength(0);
		if (!inMetadata) {
			return;
		}
		BDBePubMetaData m = Metadata;
		if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_METADATA)) {
			inMetadata = false;
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_META) && currentMeta != null) {
			// A meta with a content attribute keeps it. One written as text (the EPUB 3 property
			// form) takes the trimmed element text.
			if (currentMeta.Value.isEmpty()) {
				currentMeta.Value = value;
			}
			m.metas.add(currentMeta);
			currentMeta = null;
		} else if (currentPerson != null && (localName.equalsIgnoreCase(BDBePubMetaData.TAG_CREATOR) || localName.equalsIgnoreCase(BDBePubMetaData.TAG_CONTRIBUTOR))) {
			currentPerson.Value = value;
			(localName.equalsIgnoreCase(BDBePubMetaData.TAG_CREATOR) ? m.Creator : m.contributors).add(currentPerson);
			currentPerson = null;
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_TITLE)) {
			// Only the first title is kept. Subjects, publishers, languages and the other
			// repeatable elements collect every occurrence.
			if (m.Title.isEmpty()) {
				m.Title = value;
			}
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_SUBJECT)) {
			m.Subject.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_PUBLISHER)) {
			m.Publisher.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_LANGUAGE)) {
			m.Language.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_COVERAGE)) {
			m.coverages.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_DATE)) {
			m.dates.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_DESCRIPTION)) {
			m.descriptions.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_FORMAT)) {
			m.formats.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_IDENTIFIER)) {
			m.identifiers.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_RELATION)) {
			m.relations.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_RIGHTS)) {
			m.rights.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_SOURCE)) {
			m.sources.add(value);
		} else if (localName.equalsIgnoreCase(BDBePubMetaData.TAG_TYPE)) {
			m.types.add(value);
		}
	}
}
