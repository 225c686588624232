/*
 * Keeps a page count per spine index and derives, for each spine, the number of pages before it.
 * This lets positions move between book-wide and spine-local page numbers. It also holds the
 * highlight, selection and note tables that BDBWebView.onDraw paints, plus the current book and
 * chapter details. Size updates and the book/chapter accessors are synchronized on the helper; the
 * lookup methods are not, and they read whichever tables are current.
 */
package com.lanbevia.runaengine.epubviewer;

import java.util.Hashtable;

class BDBWebViewHelper {
	public boolean autoPaginate = false;
	public boolean useHighlightMode = false;
	public boolean useNightMode = false;
	public boolean forceRedraw = false;
	
	BDB_EPUB_PAGE_MODE pageMode = BDB_EPUB_PAGE_MODE.SINGLE_PAGE;
	BDB_DEVICE_ORIENTATION orientation = BDB_DEVICE_ORIENTATION.PORTRAIT;
	/**
	 * Sum of the page counts stored in pageSizes.
	 */
	private int totalSize = 0;

	private String bookId = "";
	private int bookVersion = 0;
	private String bookPath = "";

	private String chapterId = "";
	private int chapterIndex = 0;
	private String chapterTitle = "";
	/**
	 * Spine index (Integer) to the page count of that spine (Integer).
	 */
	private Hashtable pageSizes = new Hashtable();
	/**
	 * Spine index to the number of pages in all lower-indexed spines, rebuilt after each size
	 * change.
	 */
	private Hashtable pageOffsets = new Hashtable();
	private Hashtable pageExtras = new Hashtable();
	/**
	 * onDraw iterates this table while holding its lock.
	 */
	Hashtable<String, BDBePubAnnotationItem> highlightItems = new Hashtable<>();
	Hashtable<String, BDBePubAnnotationItem> selectionItems = new Hashtable<>();
	Hashtable<String, BDBePubAnnotationItem> noteItems = new Hashtable<>();
	// True while a page-turn animation is shown over the pages.
	boolean isAnimating = false;
	
	public BDBWebViewHelper() {
	}
	
    /**
     * Nulls four of the tables and keeps selectionItems and noteItems. After this, findPageIndex
     * and getPageLocalPosition return their defaults, and methods that use the tables directly
     * must not be called.
     */
    public final void release() {
    	highlightItems.clear();
    	highlightItems = null;
    	pageSizes.clear();
    	pageSizes = null;
    	pageExtras.clear();
    	pageExtras = null;
    	pageOffsets.clear();
    	pageOffsets = null;
    }
    
    
    public final Hashtable getPageSizes() {
    	return pageSizes;
    }
    public final Integer getPageSize( int _key ) {
    	return (Integer) pageSizes.get(_key); 
    }

    public final Integer getPageOffset( int _key ) {
    	return (Integer) pageOffsets.get(_key); 
    }
    
    public final synchronized int getTotalSize() {
    	return totalSize;
    }
	
    /**
     * Swaps in new tables, so a map obtained earlier from getPageSizes keeps pointing at the old,
     * cleared table.
     */
    public final synchronized void reset() {
    	totalSize = 0;
    	pageSizes.clear();
    	pageSizes = null;
    	pageSizes = new Hashtable();

    	pageOffsets.clear();
    	pageOffsets = null;
    	pageOffsets = new Hashtable();

    	pageExtras.clear();
    	pageExtras = null;
    	pageExtras = new Hashtable();
    }
    
    /**
     * The first size stored for a spine wins; duplicates are ignored. Offsets are rebuilt only for
     * keys below the entry count. With sizes {0:10, 2:5}, spine 2 gets no offset until spine 1 is
     * added. With {0:10, 1:8, 2:5}, the offsets are 0, 10 and 18.
     */
    public final synchronized void addPageSize(int index, int size) {
    	try{
	    	Object object = pageSizes.get( index );
	    	if (object != null)
	    		return;
	    	
	    	pageSizes.put( index, size );
	    	
	    	int count = pageSizes.size();
	    	int sizeTmp = 0;  
	    	
	    	pageOffsets.clear();
	    	
	    	for ( int i = 0; i < count; ++i ) {
	    		object = pageSizes.get( i );
	    		
	    		if( object == null )
	    			continue;
		    	
	    		Integer tmpIntValue = (Integer) object;
	    		
	    		if (pageOffsets.get( i ) == null)
	    			pageOffsets.put( i, sizeTmp );
	    		
	    		sizeTmp = sizeTmp + tmpIntValue.intValue();
	    	}
	    	totalSize += size;
    	}catch( Exception ex ){
    		ex.printStackTrace();
    	}
    }
    
    
    /**
     * Changes only spines that already have a size. Offsets and totalSize are both recomputed from
     * scratch.
     */
    public final synchronized void updatePageSize(int index, int size) {
    	Object object = pageSizes.get( index );
    	if (object == null)
    		return;
    	
    	pageSizes.put( index, size );
    	
    	int count = pageSizes.size();
    	int sizeTmp = 0;
    	totalSize = 0;
    	
    	pageOffsets.clear();
    	
    	for ( int i = 0; i < count; ++i ) {
    		object = pageSizes.get( i );
    		if ( object == null )
    			continue;
	    	
    		Integer tmpIntValue = (Integer) object;
    		
    		if (pageOffsets.get( i ) == null)
    			pageOffsets.put( i, sizeTmp );
    		
    		sizeTmp = sizeTmp + tmpIntValue.intValue();
    	}
    	for (Object value : pageSizes.values())
    		totalSize += ((Integer) value).intValue();
    }
    
    /**
     * Returns the first spine whose running total reaches pos. With sizes 10, 8, 5: pos 10 gives
     * 0, pos 11 gives 1, and pos 24 or a missing key gives -1.
     */
    public final int findPageIndex( int pos ) {
    	if ((pageSizes == null) || (pageSizes.size() <= 0))
    		return -1;
    	
    	int size = pageSizes.size();
    	int tmp = 0;
    	int idx = 0;
    	
    	boolean bFinded = false;
    	while( idx < size )
    	{
    		Integer tmpItem = (Integer)pageSizes.get( idx );
    		if (tmpItem == null)
    			return -1;
    		
    		tmp += tmpItem.intValue();
    		
    		if( pos <= tmp )
    		{
    			bFinded = true;
    			break;
    		}
    		idx++;
    	}
    	
    	if (false == bFinded)
    		return -1;
    	
    	return idx;
    }
    
    /**
     * Converts a book position to its spine-local position. With sizes 10, 8, 5, position 15 gives
     * 15 - 10 = 5. An empty table, a gap or an out-of-range position gives 1.
     */
    public final int getPageLocalPosition(int localPos) {
    	if ((pageSizes == null) || (pageSizes.size() <= 0))
    		return 1;
    	
    	int size = pageSizes.size();
    	int idx = 0;
    	int data = 0;
    	int tmp = 0;
    	
    	while( idx < size)
    	{
    		Integer tmpItem = (Integer)pageSizes.get( idx );
    		if (tmpItem == null)
    			return 1;
    		tmp = tmpItem.intValue();
    		data += tmp;
    		
    		if (localPos <= data) {
    			return localPos - (data - tmp);
    		}
    		idx++;
    	}
    	return 1;
    }
    
    /**
     * Book page of a page of one spine, e.g. page 3 of a spine starting after 40 pages is 43.
     * Before the earlier spines are counted the spine page is returned unchanged.
     */
    public final int getPageNumber(int spineIndex, int spinePage) {
    	Integer offset = getPageOffset(spineIndex);
    	return offset == null ? spinePage : offset + spinePage;
    }

    /**
     * Adds the sizes of all spines before forPagePosIdx, skipping any missing ones. With sizes 10,
     * 8, 5, spine 2 local page 3 gives 21.
     */
    public final int toAbsolutePosition(int forPagePosIdx, int localPos) {
    	if ((pageSizes == null) || (pageSizes.size() <= 0))
    		return localPos;
    	
    	for (int i=0; i<forPagePosIdx; i++){
    		Integer pageSize = (Integer)pageSizes.get(i);
    		if (pageSize == null)
    			continue;
    		localPos += pageSize.intValue();
    	}
    	
    	return localPos;
    }
    
    public final synchronized void setBookInfo(String bookPath, String bookId, int bookVer) {
    	this.bookPath = bookPath;
    	this.bookId = bookId;
    	this.bookVersion = bookVer;
    }
    
    public final synchronized void clearBookInfo() {
    	bookPath = "";
    	this.bookId = "";
    	this.bookVersion = 0;
    }
    
    public final synchronized String getBookPath() {
    	return bookPath;
    }
    
    public final synchronized String getBookId() {
    	return bookId;
    }
    
    public final synchronized int getBookVersion() {
    	return bookVersion;
    }

    public final synchronized void setChapterInfo(String chapterTitle, String chapterId, int chapterIndex) {
    	this.chapterTitle = chapterTitle;
    	this.chapterId = chapterId;
    	this.chapterIndex = chapterIndex;
    }
    
    public final synchronized void clearChapterInfo() {
    	chapterTitle = "";
    	this.chapterId = "";
    	this.chapterIndex = 0;
    }
    
    public final synchronized String getChapterTitle() {
    	return chapterTitle;
    }
    
    public final synchronized String getChapterId() {
    	return chapterId;
    }
    
    public final synchronized int getChapterIndex() {
    	return chapterIndex;
    }
}
