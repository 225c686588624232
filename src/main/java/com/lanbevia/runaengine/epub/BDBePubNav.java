/*
 * Parses an EPUB navigation document with the Jericho HTML parser into two lists of
 * BDBePubTocItem: the table of contents from the nav whose epub:type is "toc" and the guide from
 * the nav whose epub:type is "landmarks". doParse walks every element in document order; each li
 * with attributes in one of those navs adds an item, and the next anchor fills in its decoded
 * href, text, nesting level and spine index, and indexes it by href. Both Parse overloads only
 * build a Source and hand it to doParse. Results are read through getTocList, getToc and
 * getTocGuideList; clear nulls the toc list and the href table, so it has to come after all
 * parsing and reading of those two.
 */
package com.lanbevia.runaengine.epub;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.htmlparser.jericho.Attributes;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.MicrosoftConditionalCommentTagTypes;
import net.htmlparser.jericho.PHPTagTypes;
import net.htmlparser.jericho.Source;

public class BDBePubNav
{
	public static final String TAG_NAV = "nav";
	public static final String TAG_HEADER = "header";
	public static final String TAG_NAV_OL = "ol";
	public static final String TAG_NAV_LI = "li";
	public static final String TAG_A_HREF = "a";
	
	public static final String ATTR_TOC_EPUB_TYPE = "epub:type"; 
	public static final String ATTR_TOC_ID = "id";
	public static final String ATTR_TOC_CLASS = "class";
	public static final String ATTR_TOC_HREF = "href";
	public static final String ATTR_VAL_EPUB_TYPE_LANDMARK = "landmarks";
	public static final String ATTR_VAL_EPUB_TYPE_TOC = "toc";
	public static final String ATTR_VAL_ID_GUIDE = "guide";
	public static final String ATTR_VAL_ID_TOC = "toc";

	private final BDBePubController controller;
	/**
	 * Nesting level given to the next filled item, counted from 0 at the outermost li of the
	 * current toc or landmarks nav; it keeps its value between calls to doParse.
	 */
	private int tocLevel = 0;
	private List tocList = new ArrayList();
	/**
	 * Final and not nulled by clear, so getTocGuideList still returns this list after clear.
	 */
	private final List guideList = new ArrayList();
	/**
	 * Keyed by the decoded href including any fragment, for toc and guide items alike; when two
	 * anchors share an href, the later item replaces the earlier one.
	 */
	private Hashtable tocByHref = new Hashtable();
	
	public BDBePubNav(BDBePubController ctrl)
	{
		controller = ctrl;
		// These Jericho registrations are global, so they apply to every Source parsed afterwards
		// and not only to this instance's. PHP_SHORT starts with "<?", which would also match an
		// XML declaration at the top of the XHTML file.
		MicrosoftConditionalCommentTagTypes.register();
	    PHPTagTypes.register();
	    PHPTagTypes.PHP_SHORT.deregister();
	    MasonTagTypes.register();
	}
	
	/**
	 * Goes from href to manifest item id to spine item and returns that item's index, or -1 when
	 * either lookup finds nothing.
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
	 * Afterwards getTocList returns null and getToc and doParse fail on the null table, so the
	 * instance cannot be parsed into again.
	 */
	public void clear(){
		tocList.clear();
		tocByHref.clear();
		tocList = null;
		tocByHref = null;
	}
	
	public List getTocList(){
		return tocList;
	}
	
	public BDBePubTocItem getToc(String href){
		return (BDBePubTocItem) tocByHref.get(href);
	}
	
	public List getTocGuideList(){
		return guideList;
	}
	
	public void doParse(Source source, String filePath, String basePath){
		// An exception anywhere in the walk ends it without a report; items added before the
		// exception stay in the lists.
		try{
	        // idx is the item in the current list that the next anchor fills. It relies on
	        // getAllElements returning elements in document order, so each li is added before its
	        // anchor is seen.
	        int idx = -1;			//toc index, set to 0 once a toc or landmarks nav is found, -1 in any other nav
	        // lastDepth is the Jericho depth of the previous li, and openDepths is a stack holding
	        // the depth of each enclosing level, so its size matches tocLevel while inside one
	        // nav.
	        int lastDepth = -1;
	        List<Integer> openDepths = new ArrayList<Integer>();
	        // Picks the list that li elements add to and that anchors fill: tocList when true,
	        // guideList when false.
	        boolean toc = false;
	       
	        String title = "";
	        
		    List<Element> elements = source.getAllElements();
		    for(Element element: elements){
		    	String elementName = element.getName();

		    	if(elementName.toLowerCase().equalsIgnoreCase(BDBePubNav.TAG_NAV)){
		    		// Any nav first sets idx to -1, so li elements in a nav that is neither toc
		    		// nor landmarks (a page list, for example) create no items and its anchors
		    		// fill nothing.
		    		idx = -1;
		    		if(element.getAttributes() != null){
		    			String epubType = element.getAttributeValue(BDBePubNav.ATTR_TOC_EPUB_TYPE);
		    			String id = element.getAttributeValue(BDBePubNav.ATTR_TOC_ID);
		    			if(BDBePubNav.ATTR_VAL_EPUB_TYPE_TOC.equalsIgnoreCase(epubType)){
		    				toc = true; 	//true = toc. false = guide
		    				tocLevel = 0;
		    				idx = 0;
		    				lastDepth = -1;
		    				openDepths.clear();
		    			}
		    			if(BDBePubNav.ATTR_VAL_EPUB_TYPE_LANDMARK.equalsIgnoreCase(epubType)){
		    				toc = false;
		    				tocLevel = 0;
		    				idx = 0;
		    				lastDepth = -1;
		    				openDepths.clear();
		    			}
		    		}
		    	}
		    	
	    		if(elementName.toLowerCase().equalsIgnoreCase(BDBePubNav.TAG_NAV_LI)){
	    			String parentTag = "";
	    			if(element.getParentElement() != null)
	    				parentTag = element.getParentElement().getName();
	    				
	    			// tocLevel rises by one when this li is deeper than the previous one and falls
	    			// back to the matching open level when it is shallower. The first li sets the baseline at level 0.
	    			int nDepth = element.getDepth();
	    			if(lastDepth == -1)
	    				lastDepth = nDepth;
	    			
	    			// Example: a first li at depth 3 sets the baseline at level 0; a nested li at
	    			// depth 5 pushes 3 and gives level 1; a sibling at depth 5 keeps level 1; a
	    			// later li at depth 3 pops 3, since 3 >= 3, and returns to level 0.
	    			if(nDepth > lastDepth){
	    				openDepths.add(lastDepth);
	    				tocLevel++;
	    			}else if(nDepth < lastDepth){
	    				while(!openDepths.isEmpty() && openDepths.get(openDepths.size() - 1) >= nDepth){
	    					openDepths.remove(openDepths.size() - 1);
	    					tocLevel--;
	    				}
	    			}
	    			
	    			// Every li with attributes in a toc or landmarks nav becomes an item, even one without
	    			// an anchor, and the next anchor fills the most recent item.
	    			if(element.getAttributes() != null && idx >= 0){
	    				// The li's own class and id go on the item; its href and text come from
	    				// the anchor that follows.
	    				String Class = element.getAttributeValue(BDBePubNav.ATTR_TOC_CLASS);
			    		String id = element.getAttributeValue(BDBePubNav.ATTR_TOC_ID);
			    			
	    				BDBePubTocItem item = new BDBePubTocItem();
	    				item.Id = id;
	    				item.Class = Class;
	    				if(toc){
	    					tocList.add(item);
	    					idx = tocList.size() - 1;
	    				}else{
		    				guideList.add(item);
		    				idx = guideList.size() - 1;
	    				}
	    			}
	    			
	    			// Updated for every li, including those in other navs, but a new toc or
	    			// landmarks nav sets it back to -1.
	    			lastDepth = nDepth;
				}
	    		
				if(elementName.toLowerCase().equalsIgnoreCase(BDBePubNav.TAG_A_HREF)){
					Attributes attrs = element.getAttributes();
					String href = "";
					if(attrs != null){
						href = element.getAttributeValue(BDBePubNav.ATTR_TOC_HREF);
						// Each '+' becomes "%2B" first so that a literal plus survives, because
						// URLDecoder would otherwise turn it into a space.
						if(!TextUtils.isEmpty(href))
							href = URLDecoder.decode(href.replace("+", "%2B"));
					}
					
					// Text is taken only from this anchor's content, so an li without an anchor
					// keeps its default Text.
					title = "";
					if(element.getContent() != null && element.getContent().getTextExtractor() != null)
						title = element.getContent().getTextExtractor().toString();
					
	    			// An anchor fills an item only inside a toc or landmarks nav and only while
	    			// idx points into one of the two lists.
	    			if(idx >= 0 && (guideList.size() > 0 || tocList.size() > 0))
	    				if(guideList.size() > idx || tocList.size() > idx){
	    				BDBePubTocItem item = null;
	    				if(toc)
	    					item = (BDBePubTocItem) tocList.get(idx);
	    				else
    						item = (BDBePubTocItem) guideList.get(idx);
				
		    			item.href = href;
		    			item.Text = title;
		    			// The level comes from the li most recently seen, which is the anchor's
		    			// own li when each li holds one anchor.
		    			item.depth = tocLevel;
    					tocByHref.put(href, item);
					
		    			// Moving past the filled item means a second anchor in the same li fills
		    			// the next item, if there is one, instead of overwriting this one.
		    			idx++;
		    			
	    				// The href is resolved against the nav file's folder, and the basePath
	    				// prefix is cut off to give the manifest-relative path. For example, with
	    				// filePath "/b/OEBPS/nav.xhtml" and basePath "/b/", a MakeFolder result of
	    				// "/b/OEBPS/ch1.xhtml" gives "OEBPS/ch1.xhtml". A filePath with no
	    				// File.separator makes substring throw and ends the walk.
	    				String folderPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
	    				String newFile = controller.MakeFolder(folderPath, href);
	    				String newFilePath = newFile.substring(basePath.length(), newFile.length());
	    				
	    				// When the href has a fragment, the part before '#' is resolved the same way
	    				// and used instead, e.g. "ch1.xhtml#s2" looks up "ch1.xhtml". A leading '#' (index 0) counts
	    				// as having no fragment.
	    				if(href.indexOf("#") > 0){
	    					String[] aHref = href.split("#");
	    					if(aHref.length > 1){
	    						String fileWithoutFragment = controller.MakeFolder(folderPath, aHref[0]);
	    						item._spineIdx = findSpineIndex(fileWithoutFragment.substring(basePath.length(), fileWithoutFragment.length()));
	    					}else
	    						item._spineIdx = findSpineIndex(newFilePath);
	    				}else
	    					item._spineIdx = findSpineIndex(newFilePath);
	    			}
				}
	    		
		    }
		}catch(Exception ex){
		}
	}
	
	/**
	 * The stream is closed in the finally block whether or not the Source could be built, and
	 * errors while closing are ignored.
	 */
	public void Parse(InputStream is, String filePath, String basePath){
		Source source;
		try{
			source = new Source(is);
		    
		    doParse(source, filePath, basePath);
		} catch (IOException e) {
			e.printStackTrace(); 
		}finally{
			try {
				is.close();
			} catch (Exception e2) {
			}
		}
	}
	
	public void Parse(String filePath, String basePath) {
		Source source;
		try{
			source = new Source(new URL("file://" + filePath));
			doParse(source, filePath, basePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
