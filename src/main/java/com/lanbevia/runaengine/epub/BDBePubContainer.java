/*
 * Parses an EPUB container file with SAX. It keeps the container's version attribute and one
 * RootFileInfo per rootfile element, in document order. Parse runs the parser with this object as
 * content handler, so startElement does all the collecting while the other callbacks do nothing.
 */
package com.lanbevia.runaengine.epub;

import com.lanbevia.runaengine.common.BDBUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BDBePubContainer extends  BDBePubSaxHandler{
	
	//tag 
	public static final String TAG_CONTAINER 	= "container";
	public static final String TAG_ROOT_FILE  	= "rootfile";
	//attr
	public static final String ATTR_VERSION 		= "version";
	public static final String ATTR_FULL_PATH 	= "full-path";
	public static final String ATTR_MEDIA_TYPE 		= "media-type";
	
	
	private List items;
	private String version;
	
	
	public BDBePubContainer(){
		items = new ArrayList();
		version = "";
	}
	
	public void clear(){
		// Leaves items null, so GetItem and GetFileCount must not be called after clear.
		items.clear(); items = null;
	}
	
	
	public boolean Parse(String strPath)
	{
		String strContent = "";
		// Reads the whole file and decodes it as UTF-8 before the parser receives it as a string.
		byte[] strByte = BDBUtil.ReadFile(strPath);
		
		try{
			strContent 	= new String(strByte,"UTF8");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Elements are matched by local name, which only a namespace-aware parser reports.
		factory.setNamespaceAware(true);
		try {
			SAXParser saxParser = factory.newSAXParser();
			XMLReader reader 	= saxParser.getXMLReader();
			reader.setContentHandler(this);
			// 외부 엔티티는 불러오지 않는다.
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InputSource inputSource = new InputSource(new StringReader(strContent));
			
			// items is not reset, so a second Parse adds its rootfiles after those of the first.
			// Any parser or read error is printed and makes Parse return false.
			reader.parse(inputSource);
			return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	

	public String GetVersion(){
		return version;
	}
	
	public RootFileInfo GetItem(int iIndex) {
		if (iIndex >= 0 && iIndex < items.size()) 
			return (RootFileInfo) items.get(iIndex);
		
		return null;
	}
	
	public int GetFileCount()
	{
		return items.size();
	}
	
	/**
	 * Text and closing tags carry nothing needed here; all data comes from attributes.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
	}

	@Override
	public void startDocument() {
		
	}

	@Override
	public void endElement(String uri, String localName, String qName){
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes){
		if( localName.equalsIgnoreCase(TAG_CONTAINER) ){
			// version becomes null when the container element has no version attribute, since SAX
			// getValue returns null for a missing attribute.
			version = attributes.getValue(ATTR_VERSION);
		}else if(localName.equalsIgnoreCase(TAG_ROOT_FILE)){
			// Tag names match ignoring case. For example, full-path "OEBPS/content.opf" with
			// media-type "application/oebps-package+xml" becomes one RootFileInfo.
			String strFullPath = attributes.getValue(ATTR_FULL_PATH);
			String strMediaType = attributes.getValue(ATTR_MEDIA_TYPE);
			RootFileInfo rootFile = new RootFileInfo();
			rootFile.setPathAndType(strFullPath, strMediaType);
			items.add(rootFile);
		}
	}
	
}
