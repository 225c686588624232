/*
 * Parses an EPUB 2 NCX table of contents with SAX, with this object acting as both the content
 * handler and the error handler. Each navPoint start adds a BDBePubNcxItem whose depth is the
 * number of navPoints still open. Text inside its navLabel becomes the item's Text, and its
 * content src gives the item's decoded href, an entry in the href table and a spine index looked
 * up through the controller's package. The nesting and current-item state lives in fields that the
 * startElement, characters and endElement callbacks share, so one instance parses one NCX at a
 * time, and clear must come after all reading.
 */
package com.lanbevia.runaengine.epub;

import com.lanbevia.runaengine.common.BDBUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

public class BDBePubNcx extends DefaultHandler2
{
	public static final String ATTR_SCHEME = "scheme";
	public static final String ATTR_ID = "id";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_CONTENT = "content";
	public static final String ATTR_SRC = "src";
	public static final String ATTR_CLASS = "class";
	public static final String ATTR_VERSION = "version";
	public static final String ATTR_PLAY_ORDER = "playOrder";
	public static final String ATTR_CLIP_BEGIN = "clipBegin";
	public static final String ATTR_CLIP_END = "clibEnd";
	
	public static final String TAG_NCX = "ncx";
	public static final String TAG_HEAD = "head";
	public static final String TAG_META = "meta";
	public static final String TAG_DOC_TITLE = "docTitle";
	public static final String TAG_TEXT = "text";
	public static final String TAG_IMG = "img";
	public static final String TAG_AUDIO = "audio";
	
	
	public static final String TAG_DOC_AUTHOR = "docAuthor";
	public static final String TAG_NAVMAP = "navMap";
	public static final String TAG_NAVPOINT = "navPoint";
	public static final String TAG_NAVLABEL = "navLabel";
	public static final String TAG_NAVCONTENT = "content";
	
	
	private final BDBePubController controller;
	
	/**
	 * currentTag is the handled element opened most recently; endElement clears both fields, so
	 * text that follows a closing child element inside its parent is not collected.
	 */
	private boolean inElement = false; 
	private String currentTag = "";
	private String labelText = "";
	/**
	 * Set only by docTitle, docAuthor and navLabel, and never cleared by endElement, so it names
	 * the last of these three opened.
	 */
	private String parentTag = "";
	/**
	 * Index in navItems of the most recent navPoint, which receives the label text and content src
	 * that follow it.
	 */
	private int currentIndex = 0;
	/**
	 * Number of navPoints open at the moment; 0 outside the navMap, which is how content elements
	 * outside navPoints are told apart.
	 */
	private int navDepth = 0;
	private String filePath;
	private String basePath;
	
	private SAXParserFactory parserFactory;
	private SAXParser saxParser;
	private XMLReader xmlReader;
	
	private String ncxVersion = "";
	private EpubUtils title = new EpubUtils();
	private EpubUtils author = new EpubUtils();
	private List metaList = new ArrayList();				//List of BDBePubMeta objects
	private List navItems = new ArrayList();				//List of BDBePubNcxItem objects
	private Hashtable itemsByContent = new Hashtable();		//NcxItems by Content href
	
	public BDBePubNcx(BDBePubController ctrl){
		super();
		controller = ctrl;
	}
	
	/**
	 * Same href to manifest id to spine index lookup as the nav parser, returning -1 on any miss.
	 */
	private int findSpineIndex(String href)
	{
		int ret = -1;
		
		String id = controller.Package.getManifestItemIdByHref(href);
		if(id != ""){
			BDBePubSpineItem spine = controller.Package.SpineData.GetItem(id);
			if(spine != null)
				return spine.index;
		}
		
		return ret;
	}
	
	/**
	 * Nulls the title, author and all three collections, so getters then return null and any later
	 * parse fails when it adds to them.
	 */
	public void clear(){
		title = null;
		author = null;
		
		metaList.clear();
		metaList = null;
		navItems.clear();
		navItems = null;
		itemsByContent.clear();
		itemsByContent = null;
	}
	
	public String GetVersion(){
		return ncxVersion;
	}
	
	public EpubUtils GetTitle(){
		return title;
	}
	
	public EpubUtils GetAuthor(){
		return author;
	}
	
	public List getTocList(){
		return navItems;
	}
	
	public BDBePubNcxItem getToc(String href){
		return (BDBePubNcxItem) itemsByContent.get(href);
	}
	
	/**
	 * The first argument is the NCX text itself, as both Parse overloads pass it, and it goes
	 * through BDBUtil.EncodeEntityFromXML before parsing; _filePath is used only to find the
	 * folder that src values are relative to.
	 */
	public void doParse(String thisfilePath, String _filePath, String _basePath){
		filePath = _filePath;
		basePath = _basePath;
		
		String fileContent = BDBUtil.EncodeEntityFromXML(thisfilePath);
		try{
			parserFactory = SAXParserFactory.newInstance();
			// Elements are matched by local name, which only a namespace-aware parser reports.
			parserFactory.setNamespaceAware(true);
			
			saxParser = parserFactory.newSAXParser();
			xmlReader = saxParser.getXMLReader();
			parserFactory.setValidating(true);
			
			// keep external entities out of the book's NCX where the parser allows it
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (SAXException e) {
			}
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
		      
		    // The NCX DOCTYPE names an external DTD; it is read as empty instead of being fetched.
		    xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		    // Because error and warning below only print, parsing continues past errors the parser
		    // can recover from.
		    xmlReader.setContentHandler( this ) ;
		    xmlReader.setErrorHandler( this ) ;
		      
		    // The text is parsed from a string, so the parser never opens the NCX file itself.
		    InputSource input = new InputSource( new StringReader(fileContent) ) ;
		      
		    xmlReader.parse( input ) ;
		} catch (ParserConfigurationException e) {
			e.printStackTrace(); 
		} catch (SAXException e) {
			e.printStackTrace(); 
		} catch (IOException e) {
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Wraps doParse so that runtime exceptions thrown from the callbacks, such as a bad playOrder,
	 * are printed and not passed on.
	 */
	public void Parse(String fileContent, String filePath, String basePath){
		try{
			doParse(fileContent, filePath, basePath);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the file as UTF-8 and passes the same path as the base for relative srcs; any failure
	 * is ignored and leaves the lists as far as they got.
	 */
	public void Parse(String ncxFilePath, String basePath) {
		try{
			byte[] buffer = BDBUtil.ReadFile(ncxFilePath);
            String fileContent = new String(buffer, "utf-8");
            
            doParse(fileContent, ncxFilePath, basePath);
		}catch(Exception ex){
		}
	}
	
	@Override
	public void error(SAXParseException e) throws SAXException {
		e.printStackTrace(); 
	}
	
	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		e.printStackTrace(); 
	}
	
	@Override
	public void warning(SAXParseException e) throws SAXException {
		e.printStackTrace(); 
	}
		
	/**
	 * SAX may deliver one text node in several chunks, so the label is appended to and finished in
	 * endElement.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		
		String chars = new String(ch, start, length);
		
		if(currentTag.equalsIgnoreCase(TAG_TEXT) && inElement && parentTag.equalsIgnoreCase(TAG_NAVLABEL) && navDepth > 0){
			labelText += chars;
		}
	}

	@Override
	public void endElement(String uri, String localName, String rawName) throws SAXException {
		// On the close of a navLabel's text element, the trimmed label goes to the current
		// navPoint; a label that is blank after trimming leaves the item's Text unchanged.
		if(currentTag.equalsIgnoreCase(TAG_TEXT) && inElement && parentTag.equalsIgnoreCase(TAG_NAVLABEL)){
			labelText = labelText.trim();
			if(labelText.length() > 0){
				BDBePubNcxItem item = (BDBePubNcxItem) navItems.get(currentIndex);
				item.Text = labelText;
				
				labelText = "";
			}
		}else{		
			// Example: an outer navPoint gets depth 0 and raises navDepth to 1, an inner one gets
			// depth 1 and raises it to 2, and their closes bring it back to 1 and then 0.
			if(localName.equalsIgnoreCase(TAG_NAVPOINT))
				navDepth--;
		}
		
		// Reset after every end tag, handled or not, so only text directly inside an open text
		// element is collected.
		inElement = false;
		currentTag = "";
	}
	
	@Override
	public void startElement(String uri, String localName, String rawName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, rawName, attributes);

		if(localName.equalsIgnoreCase(TAG_NCX)){
			// Taken from the root element; it is null when the attribute is missing.
			ncxVersion = attributes.getValue(ATTR_VERSION);
		}
		else if(localName.equalsIgnoreCase(TAG_META)){
			inElement = true;
			currentTag = localName;
			
			BDBePubMeta meta = new BDBePubMeta();
			meta.Value = attributes.getValue(ATTR_CONTENT);
			meta.Name = attributes.getValue(ATTR_NAME);
			
			metaList.add(meta);
		}
		else if(localName.equalsIgnoreCase(TAG_DOC_TITLE)){
			inElement = true;
			currentTag = localName;
			// docTitle and docAuthor set parentTag too, which keeps characters from collecting
			// their text, since that requires navLabel.
			parentTag = localName;
		}else if(localName.equalsIgnoreCase(TAG_TEXT)){
			inElement = true;
			currentTag = localName;
		}else if(localName.equalsIgnoreCase(TAG_IMG)){
			inElement = true;
			currentTag = localName;
		}else if(localName.equalsIgnoreCase(TAG_AUDIO)){
			inElement = true;
			currentTag = localName;
		}else if(localName.equalsIgnoreCase(TAG_DOC_AUTHOR)){
			inElement = true;
			currentTag = localName;
			parentTag = localName;
		}else if(localName.equalsIgnoreCase(TAG_NAVMAP)){
			inElement = true;
			currentTag = localName;
		}else if(localName.equalsIgnoreCase(TAG_NAVPOINT)){
			inElement = true;
			currentTag = localName;
			
			BDBePubNcxItem item = new BDBePubNcxItem();
			item.Id = attributes.getValue(ATTR_ID);
			item.Class = attributes.getValue(ATTR_CLASS);
			// The depth is the count of open navPoints before this one, so top-level points get 0.
			item.depth = navDepth++;
			// A playOrder that is not numeric after trimming throws NumberFormatException, which
			// stops the parse; a missing one leaves the default of 0.
			if(attributes.getValue(ATTR_PLAY_ORDER) != null)
				item.PlayOrder = Integer.parseInt(attributes.getValue(ATTR_PLAY_ORDER).trim());
			
			navItems.add(item);
			
			currentIndex = navItems.size()-1;
		}else if(localName.equalsIgnoreCase(TAG_NAVLABEL)){
			inElement = true;
			currentTag = localName;
			parentTag = localName;
		}else if(localName.equalsIgnoreCase(TAG_NAVCONTENT) && navDepth > 0){
			inElement = true;
			currentTag = localName;
			// Only a content element inside a navPoint is read, so page and nav list targets are
			// skipped.
			BDBePubNcxItem item = (BDBePubNcxItem) navItems.get(currentIndex);
			// Applies to the most recent navPoint, which is the enclosing one because a content
			// element follows its navPoint's start.
			String srcValue = attributes.getValue(ATTR_SRC);
			// Decoded the same way as in the nav parser, with '+' kept as a literal plus, and
			// stored with its fragment; an item with several content elements keeps the last src.
			String href = URLDecoder.decode(srcValue.replace("+", "%2B"));
			item.Content = href;
			
			itemsByContent.put(href, navItems.get(currentIndex));
			
			// Resolves the src against the NCX file's folder and cuts off the basePath prefix to
			// get the manifest-relative path.
			String folderPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
			String newFile = controller.MakeFolder(folderPath, href);
			String newFilePath = newFile.substring(basePath.length(), newFile.length());
			
			// As in the nav parser, a fragment makes the spine lookup use the part before '#',
			// resolved the same way.
			if(href.indexOf("#") > 0){
				String[] aHref = href.split("#");
				String fileWithoutFragment = controller.MakeFolder(folderPath, aHref[0]);
				
				// Here newFile is replaced by the relative path of the part before '#', and the
				// lookup uses that path in both branches below.
				newFile = fileWithoutFragment.substring(basePath.length(), fileWithoutFragment.length());
				
				if(aHref.length <= 1)
					item._spineIdx = findSpineIndex(newFile);
				else
					item._spineIdx = findSpineIndex(newFile);
			}else
				item._spineIdx = findSpineIndex(newFilePath);
		}
	}
}
