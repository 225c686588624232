package com.lanbevia.runaengine.epub;

/**
 * One entry of an EPUB 3 nav table of contents (or of its landmarks). _spineIdx stays -1 when the
 * target is not in the spine; pageNo is the book page, 0 until pages are counted.
 */
public class BDBePubTocItem {
	public String Class = "";
	public String Id = "";
	public String href = "";
	public String Text = "";
	public int depth = 0;
	public int pageNo = 0;
	public int _spineIdx = -1;
}
