/*
 * Prepares an unpacked EPUB folder for display. CheckMimeType checks the mimetype file.
 * ParseBaseData reads META-INF/container.xml and the package it points to, which sets homeDir,
 * imageDir and version. FindCover and FileOrdering then use homeDir to find the cover image and to
 * build the ordered list of content files. MakeObjVersion builds the entry that the page and
 * table-of-contents methods delegate to, and dismis releases everything, after which the
 * controller cannot be used.
 */
package com.lanbevia.runaengine.epub;

import android.content.Context;

import com.lanbevia.runaengine.common.BDBUtil;
import com.lanbevia.runaengine.epubviewer.BDBePubViewConfig;
import com.lanbevia.runaengine.epubviewer.IBDBePubDrmHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BDBePubController {
	public static final String EPUB2_VERSION  = "2.0";
	public static final String EPUB3_VERSION  = "3.0";
	/**
	 * Starts as EPUB2_VERSION and is replaced by the package version in ParseBaseData.
	 */
	private String version;
	
	//경로들 
	private String rootDir;
	/**
	 * Folder of the parsed package file, set once by ParseBaseData; FindCover and FileOrdering
	 * join relative hrefs to it.
	 */
	private String homeDir;
	
	private String imageDir;		//content 이미지를 들고 있는 폴더.
	
	private String templateSvg;	//Svg Template 데이타 스트링
	/**
	 * Set by FindCover; it holds the last path tried, even when no cover is found, so callers
	 * should check the return value.
	 */
	public String CoverImgPath;
	
	public BDBePubContainer  Container;
	public BDBePubPackage Package;
	/**
	 * Absolute paths of existing content files in spine order, filled by FileOrdering.
	 */
	public List ContentFileList;
	
	private BDBePubEntry entry = null;
	
	
	private BDBEPUBTocType tocType;
	
	
	/**
	 * Both constructors only set defaults; nothing is read from disk until the parse methods run.
	 */
	public BDBePubController(Context context, String strRootDir, boolean bDeleteDir){
		templateSvg 	= "";	  		 
		version			= EPUB2_VERSION;
		
		rootDir   		= strRootDir;
		homeDir 		= "";
		imageDir 		= "";
		CoverImgPath	= "";
		
		Container		= new BDBePubContainer();
		
		Package			= new BDBePubPackage();
		ContentFileList = new ArrayList();
		
		entry = null;
		tocType = BDBEPUBTocType.NONE;
		
	}
	
	public BDBePubController(Context context, String strRootDir, boolean bDeleteDir, String strApp
			, String strTempDir, String strFontGlobalDir, String strUser, String strBook , IBDBePubDrmHelper drmHelper)
	{
		templateSvg 	= "";	  		 
		version			= EPUB2_VERSION;
		
		rootDir   		= strRootDir;
		homeDir 		= "";
		imageDir 		= "";
		CoverImgPath	= "";
		
		Container		= new BDBePubContainer();
		
		Package			= new BDBePubPackage();
		ContentFileList = new ArrayList();
		
		entry = null;
		tocType = BDBEPUBTocType.NONE;
	}

	/**
	 * EPUB Entry.
	 */
	public BDBePubEntry getBDBePubEntry() {
		return entry;
	}


	/**
	 * EPUB version.
	 */
	public String getVersion() {
		return version;
	}

	
	/**
	 * EPUB 홈디렉토리.
	 */
	public String getHomeDir() {
		return homeDir;
	}

	
	/**
	 * EPUB ROOT 디렉토리.
	 */
	public String getRootDir() {
		return rootDir;
	}

	
	/**
	 * EPUB 이미지 디렉토리.
	 */
	public String getImageDir() {
		return imageDir;
	}

	
	/**
	 * SVG변환시 필요한 템플릿. <br>
	 * Templete.svg 데이타 스트링정보.
	 */
	public String getTempleteSVG() {
		return templateSvg;
	}
	
	
	public boolean CheckMimeType(){
		String filePath = null;
		
		filePath = rootDir + File.separator +"mimetype";
		
		
		if(!BDBUtil.IsFileExist(filePath)){
			return false;
		}else{
			byte[] strByte = BDBUtil.ReadFile(filePath);
			// Decoded with the platform default charset; trim strips surrounding whitespace such
			// as a trailing newline so the exact comparison below can match.
			String strContent = new String(strByte);
			
			strContent = strContent.trim();
			
			//bom head remove
			if(strContent.startsWith("\uFEFF")) {
				strContent = strContent.substring(1);
			}
			
			if( strContent.equals(BDBePubMimeType.EPUB.toString())){
				return true;
			}else{
				return false;
			}
		}
	}

	
	/**
	 * 페이지 만든다.
	 * @param iIndex 페이지번호
	 * @param f 화면밀도(density)
	 */
	public String MakePage(Context context, int iIndex, BDBePubViewConfig ePubViewConfig, float f, int iWidth, int iHeight, boolean bApub, boolean bCover, boolean bTwoPage, boolean bOption)
	{
		// entry is null until MakeObjVersion runs, so this method and the other delegating
		// methods, except getTocList, need that call first.
		return entry.MakePage(iIndex, context, ePubViewConfig, f, iWidth, iHeight, bApub, bCover, bTwoPage, bOption);
	}

	public void setIsEbookDevice(boolean ebookDevice) {
		entry.setIsEbookDevice(ebookDevice);
	}
	
	/**
	 * 페이지 파일 위치 얻기.
	 * @param strFile
	 */
	public int GetPageIndex(String strFile)
	{
		return entry.getPageIndex(strFile);
	}

	/**
	 * 페이지 경로를 만든다.
	 * @param iIndex		페이지 번호
	 * @param context
	 */
	public String MakePagePath(int iIndex,Context context)
	{
		return entry.MakePagePath(iIndex, context);
	}
	
	public String getFilename(int iIndex)
	{
		return entry.getFilename(iIndex);
	}

	
	
	/**
	 * ePub section 카운트.
	 */
	public int GetContentFileCount()
	{
		return ContentFileList.size();
	}

	/**
	 * 모든 Toc eBook Info.
	 */
	public Object getTocList() {
		// Unlike the other delegates, returns null before MakeObjVersion instead of dereferencing
		// entry.
		return entry != null ? entry.getTocList() : null;
	}
	
	
	/**
	 * 해당 목차 정보.
	 * @param href
	 */
	public java.lang.Object getToc(String href)
	{
		return entry.getToc(href);
	}
	
	
	public String getTocFilePath()
	{
		return entry.getTocFilePath();
	}


	/**
	 * Toc 타입.
	 */
	public BDBEPUBTocType getTocType() {
		return tocType;
	}


	/**
	 * Toc 타입.
	 * @param tocType
	 */
	public void setTocType(BDBEPUBTocType tocType) {
		this.tocType = tocType;
	}


	/**
	 *  Entry Object를 만들고 파싱함.
	 */
	public void MakeObjVersion(IBDBePubDrmHelper iBDBePubDrmHelper){
		// The new entry receives this controller, is parsed at once and replaces any earlier
		// entry.
		entry = new BDBePubEntry(this,iBDBePubDrmHelper);
		entry.Parse();
	}
	
	/**
	 *기본 파일 파싱, 버전 얻기
	 */
	public boolean ParseBaseData()
	{
		// With rootDir "/books/b1" the container path becomes "/books/b1/META-INF/container.xml",
		// since Android's separator is "/".
		String strFilePath 		= rootDir + File.separator;
		boolean hasVersion 		= false;
		String strContainer 	= strFilePath  + "META-INF"+File.separator+"container.xml";
		
		if(BDBUtil.IsFileExist(strContainer)){
			if(Container.Parse(strContainer)){ //COntainer parse한다.
				int iCount = Container.GetFileCount();
				if(iCount > 0)
				{
					hasVersion = false;
					for(int i = 0 ; i < iCount ; i++){
						RootFileInfo item = Container.GetItem(i);
						BDBePubMimeType mimeTypeCheck = item.getMimeType();
						// Only package-type rootfiles are parsed; other types are skipped.
						if( mimeTypeCheck == BDBePubMimeType.OEBPS_PACKAGE)
						{
							String packagePath = strFilePath + item.getPath();
							
							if (BDBUtil.IsFileExist(packagePath)) {
								
								if(Package.Parse(packagePath))
								{
									// homeDir still holds the constructor's "" literal until the
									// first package parses, so only that package sets the folders,
									// while each later package still overwrites version. Example:
									// "/books/b1/OEBPS/content.opf" gives homeDir
									// "/books/b1/OEBPS" and imageDir "/books/b1/OEBPS/Images".
									if( homeDir == "" ){
										homeDir = packagePath.substring(0, packagePath.lastIndexOf(File.separator));
										imageDir  = homeDir + File.separator + "Images"; 
									}
									version = Package.GetVersion();

									hasVersion = true;
								}
							}
							
						}
					}
					
				}
			}
		}
		// True when at least one package file existed and parsed.
		return hasVersion;
	}
	
	/**
	 * 커버파일 찾기 : 모든 케이스 찾고 없는 판단.
	 */
	public boolean FindCover(){
		boolean find = false;
		String coverItemId = "";
		
		// Needs homeDir from ParseBaseData; before that call this is only the separator.
		String tmpPath = homeDir + File.separator;
		
		/* 1. Meta 정보의 cover 정보 체크함 */
		int nCount = Package.Metadata.metas.size();
		
		String mName = "";
		// The loop does not stop at a match, so the last cover-named meta wins.
		for(int i = 0 ; i < nCount ; i++){
			BDBePubMeta metaTmp = (BDBePubMeta)Package.Metadata.metas.get(i);
			
			if(metaTmp != null){
				if(metaTmp.Name != null && metaTmp.Name != ""){
					mName = metaTmp.Name.toLowerCase();

					if(mName.equalsIgnoreCase(BDBePubMetaType.COVER.toString())) {
						coverItemId = metaTmp.Value;
					}
					else if(mName.equalsIgnoreCase(BDBePubMetaType.COVERIMAGE.toString())){
						coverItemId = metaTmp.Value;
					}
				}
			}
		}
		
		// Pass 1 succeeds only if the meta value is a manifest id whose file exists.
		if(coverItemId != "" ){
			
			ManifestItem manifestItem = Package.Manifest.getById(coverItemId);
			
			
			if(manifestItem != null){
				CoverImgPath 	=  tmpPath + manifestItem.href;
				if(BDBUtil.IsFileExist(CoverImgPath))
					find = true;
			}
		}
		
		/* 2. Manifest 정보의  ID값  cover 내용체크해 가져온다.  */
		
		if(find == false){
			
			// Pass 2: the search ends at the first manifest item whose lowercased id contains
			// either cover name, whose media type is JPEG, GIF or PNG, and whose file exists.
			for(int i=0; i < Package.Manifest.size() ;i++){
				ManifestItem aItem	= Package.Manifest.getAt(i);
				
				if( aItem != null ){

					String strId 		= aItem.id;
					String manifestHref 		= aItem.href;
					
					String strHalfMediaType 	= aItem.mediaType.toLowerCase();

					String strCover = BDBePubMetaType.COVER.toString().toLowerCase();
					String strCoverImg = BDBePubMetaType.COVERIMAGE.toString().toLowerCase();
					strId =  strId.toLowerCase();
					
					if(strId.contains(strCover)){	//일단  COVER  이미지 우선 		
						// tmpPath already ends with a separator, so the joined path has a double
						// slash that the next line collapses: "/b/OEBPS" and "img/c.jpg" give
						// "/b/OEBPS//img/c.jpg", then "/b/OEBPS/img/c.jpg".
						CoverImgPath 	=  tmpPath + File.separator + manifestHref;	// \\ ->/
						CoverImgPath	= CoverImgPath.replace("//", "/");
						
						if(strHalfMediaType.equalsIgnoreCase(BDBePubMimeType.IMAGE_JPEG.toString())
								|| strHalfMediaType.equalsIgnoreCase(BDBePubMimeType.IMAGE_GIF.toString())
								|| strHalfMediaType.equalsIgnoreCase(BDBePubMimeType.IMAGE_PNG.toString())){
							if(BDBUtil.IsFileExist(CoverImgPath)){
								find = true;
								break;
							}
						}
					}else if(strId.contains(strCoverImg)){
						CoverImgPath 	=  tmpPath + File.separator + manifestHref;	// \\ ->/
						CoverImgPath	= CoverImgPath.replace("//", "/");
						
						if(strHalfMediaType.equalsIgnoreCase(BDBePubMimeType.IMAGE_JPEG.toString())
								|| strHalfMediaType.equalsIgnoreCase(BDBePubMimeType.IMAGE_GIF.toString())
								|| strHalfMediaType.equalsIgnoreCase(BDBePubMimeType.IMAGE_PNG.toString())){
							if(BDBUtil.IsFileExist(CoverImgPath)){
								find = true;
								break;
							}
								
						}
					}
					
				}
			}
		}
		
		/* 3. Guide 정보를 비교해서 가져온다.
		 *    cover, coverimage 체크 
		 */
		if( find == false ){
			// Pass 3 matches guide entries by id in the same way but checks only that the file
			// exists, with no media-type test.
			for(int i=0; i < Package.GuideData.size() ;i++){
					ResourceEntry guideItem = Package.GuideData.get(i);
					
					if(guideItem != null ){
						String strId = guideItem.id;
						String strHalfMediaType = guideItem.mediaType;
						String manifestHref = guideItem.href;
					 	//일단  COVER  이미지 우선 
						String strCover = BDBePubMetaType.COVER.toString().toLowerCase();
						String strCoverImg = BDBePubMetaType.COVERIMAGE.toString().toLowerCase();
						strId =  strId.toLowerCase();
						if(strId.contains(strCover)){
							CoverImgPath 	=  tmpPath + File.separator + manifestHref;	// \\ ->/
							CoverImgPath	= CoverImgPath.replace("//", "/");
							
							if(BDBUtil.IsFileExist(CoverImgPath)){
								find = true;
								break;
							}
						}else if(strId.contains(strCoverImg)){
							// No separator is added here, so the path is homeDir, one separator
							// and the href.
							CoverImgPath 	=  tmpPath + manifestHref;
							if(BDBUtil.IsFileExist(CoverImgPath)){
								find = true;
								break;
							}
						}
					}
				}
			}
		return find;
	}
	
	/**
	 * 파일 순서대로 배치.
	 * spinneData
	 */
	public boolean FileOrdering(){
		boolean bFind = false;
		
		String tmpPath = homeDir + File.separator;
		
		/*Spine 과 Manifest 데이터가 다를 경우* -모두 일치시킨다.*/
		ListIterator iter = Package.SpineData.mItems.listIterator();
        // This first pass drops every spine item whose idref has no manifest entry, from both the
        // list and the key map, so the two agree. Each remaining item gets an href-to-idref entry.
        while(iter.hasNext()) {
        	BDBePubSpineItem item = (BDBePubSpineItem) iter.next();
        	// 매니페스트와 스파인이 데이터가 다를 경우모두 삭제해 일치를 시킨다. 
        	ManifestItem tmpItem = Package.Manifest.getById(item.idHref);
            if (tmpItem == null) {
            	
            	// iter.remove deletes from the list being walked without breaking the iteration.
            	iter.remove(); 
            	Package.SpineData.mItemsByKey.remove(item.idHref);

            	continue;
            }
            Package.SpineData.mItemIdByHref.put(tmpItem.href, item.idHref);            
        }
        
		// Spine items whose file is missing are skipped but stay in the spine, so ContentFileList
		// positions can differ from spine indexes. ContentFileList is not cleared first, so a
		// second call appends the files again.
		for(int i = 0; i < Package.SpineData.GetItemCount(); i++){ //spine,parsing

			String idref = Package.SpineData.GetItem(i).idHref;
			
			ManifestItem tmpItem =  Package.Manifest.getById(idref);
			
			if(tmpItem != null) {
				String tmpStr = tmpPath + tmpItem.href;
				
				if(BDBUtil.IsFileExist(tmpStr)){
					ContentFileList.add(tmpStr);
					bFind = true; 
				}
				
			}
			
		}
		
		// True when at least one content file was added.
		return bFind;
	}
	
	
	
	/**
	 * Returns the package's own spine object, not a copy.
	 */
	public BDBePubSpine getSpineData() {
		return Package.SpineData;
	}
 
	public int spineIndexAtAnchorHref(String anchorHref) {
		String tocPath = "";
		// Hrefs starting with ".." are resolved from the TOC file's location and made relative to
		// the package folder before the lookup.
		if(anchorHref.startsWith("..")){
			tocPath = myPathToAbPath(this.getTocFilePath(),anchorHref);
		}else{
			tocPath = anchorHref;
		}
		int retIndex = -1;
		String manifestIdref = Package.getManifestItemIdByHref(tocPath);
		if (manifestIdref != "") {
			BDBePubSpineItem item = Package.SpineData.GetItem(manifestIdref);
			if (item != null) {
				retIndex = item.index;
			}
		}
		// -1 when the href has no manifest id or that id is not in the spine.
		return retIndex;
	}
	
	public String myPathToAbPath(String old,String relativeNew){
		String new_url = (MakeFolder(old, relativeNew));
		
		String tmpPath = Package.getOPFpath();
		
		int basePathIndex = tmpPath.length() + 1;
		
		// Strips getOPFpath() and one separator from the front: if it is "/b/OEBPS",
		// "/b/OEBPS/images/a.png" becomes "images/a.png". The resolved path must start with that
		// prefix.
		new_url= new_url.substring(basePathIndex, new_url.length());
		return new_url;
	}
	
	public String MakeFolder(String strBase, String strSub){
		// Only hrefs that contain ".." and do not start with "./" take the resolving branch.
		if( strSub.startsWith("./") == false &&  strSub.indexOf("..") != -1 ){
			String retVal = "";
			
			String[] baseParts = strBase.split(File.separator);
			String[] subParts = strSub.split(File.separator);
			
			int startPos = 0;
			int cntRemove = 0;
			// Counts every "..", then drops that many trailing base parts and that many leading
			// sub parts, so all ".." segments must come first in strSub. Example: "/b/OEBPS/text"
			// with "../images/a.png" keeps "", "b" and "OEBPS", giving "/b/OEBPS/" plus
			// "images/a.png".
			for( String s : subParts ){
				if(s.equals("..")) {
					cntRemove++;
				}
			}
			
			for(int i=startPos;i < baseParts.length - cntRemove;i++){
				retVal += baseParts[i] + File.separator;
			}
			
			for(int i = cntRemove; i < subParts.length; i++) {
				if( subParts.length - 1 != i ) {
					retVal +=  subParts[i] + File.separator;
				}
				else{
					retVal +=  subParts[i];
				}
			}

			
			return retVal;
		}
		else{
			// Removes every "./" and joins with one separator: "/b/OEBPS" and "./text/c.xhtml"
			// give "/b/OEBPS/text/c.xhtml".
			strSub = strSub.replace("./", "");
		}
		
		return strBase + File.separator + strSub;
	}
	
	
	
	/**
	 * 쐬션과 관련된 모든 카운트 데이타들,카운트를 리셋 시킨다.
	 */
	public void dismis()
	{
		// Each part is cleared and then set to null, so any later call that touches Package,
		// Container, ContentFileList or entry throws.
		Package.clear();
		Package = null;
		
		Container.clear();
		Container = null;
		
		ContentFileList.clear();
		ContentFileList = null;
		
		if( entry != null )
		{
			entry.dismis();
			entry = null;
		}
	}

	public boolean ParseExtra(){
		return true;
	}

	
}
