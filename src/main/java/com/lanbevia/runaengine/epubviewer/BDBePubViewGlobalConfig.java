/*
 * Holds the reader's display settings (theme, font, spacing, margins, alignment, page animation)
 * and stores them as XML in a runa.cfg file under a config directory. The constructor fixes the
 * file path. loadConfig overwrites fields from that file when it exists, and saveConfig writes the
 * current fields back, replacing the old file. Colors come from the attached theme list, looked up
 * by the current theme name, with fixed fallbacks when no list is set.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.util.Xml;

import com.lanbevia.runaengine.common.BDBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class BDBePubViewGlobalConfig 
{

	private Context		context			= null;
	private String		baseDir			= "";
	/**
	 * Full path of runa.cfg, computed once in the constructor and used by both loadConfig and
	 * saveConfig.
	 */
	private String		configPath 		= "";
	private String		theme			= "";
	private BDBePubViewTheme		themeList		= null;
	private boolean		keepBookStyle	= false;
	private String		font			= "";
	private String		fontPath		= "";
	private String		fontWeight		= "";
	private int			fontsize		= 110;
	private float		lineHeight		= (float) 1.6;
	private float		leftRightMargin = 10;
	private PARAGRAPH_ALIGN_MODE	alignMode = PARAGRAPH_ALIGN_MODE.LEFT_ALIGN;
	private float		paragraphMargin = 10;
	private float		topBottomMargin = 10;
	private float		indent			= 0;
	private PAGE_ANIMATION_EFFECT	pageEffect = PAGE_ANIMATION_EFFECT.CURL;
	/**
	 * Not a constructor argument and not stored in the file; only setLastViewMode changes it.
	 */
	private BDB_DEVICE_ORIENTATION   lastViewMode = BDB_DEVICE_ORIENTATION.PORTRAIT;

	
	/**
	 * Filled only by loadFromFile from a version element; stays empty when no config file has been
	 * read.
	 */
	public String  m_Version="";
	
	
	/**
	 * Every argument is stored as given; keepBookStyle and lastViewMode keep their field defaults
	 * of false and PORTRAIT.
	 */
	public BDBePubViewGlobalConfig(Context context, String baseDir, String font, String fontPath, int fontsize
			, String fontWeight, float lineHeight, float leftRightMargin, float topBottomMargin
			, float paragraphMargin, PARAGRAPH_ALIGN_MODE alignMode, float indent
			, PAGE_ANIMATION_EFFECT pageEffect, BDBePubViewTheme themeList, String theme)
	{
		this.context			= context;
		this.theme 				= theme;
		this.themeList			= themeList;
		this.baseDir			= baseDir;
		this.font				= font;
		this.fontPath			= fontPath;
		this.fontWeight			= fontWeight;
		this.fontsize			= fontsize;
		this.lineHeight			= lineHeight;
		this.leftRightMargin	= leftRightMargin;
		this.topBottomMargin	= topBottomMargin;
		this.paragraphMargin	= paragraphMargin;
		this.alignMode			= alignMode;
		this.indent				= indent;
		this.pageEffect			= pageEffect;
		// The directory string returned for this context and base directory gets the platform
		// separator and runa.cfg appended.
		configPath = BDBUtil.CheckAndBaseConfigPath(this.context, this.baseDir) + File.separator + "runa.cfg";
	
	}
	
	public BDBePubViewGlobalConfig copy()
	{
		// keepBookStyle, lastViewMode and m_Version are not constructor arguments, so the copy
		// starts with their defaults rather than this instance's values.
		return new BDBePubViewGlobalConfig(context, baseDir, font, fontPath, fontsize, fontWeight, lineHeight,
										   leftRightMargin, topBottomMargin, paragraphMargin, alignMode,
										   indent, pageEffect, themeList, theme);
	}
	
	/**
	 * When the file is missing the constructor values stay in place; the boolean returned by
	 * loadFromFile is discarded.
	 */
	final void loadConfig()
	{
		if(configPath != "")
		{
			File file = new File(configPath);
			if(file.exists())
			{
				loadFromFile(file);
			}
		}
	}
	
	
	
	/**
	 * Walks the XML events, remembers the most recent start tag name as key, and applies each text
	 * event to the field with that key. Returns false on any exception; fields set before the
	 * failure keep their new values.
	 */
	private boolean loadFromFile(File file)
	{
		boolean result = true;
		try
		{
			FileInputStream    fis = new FileInputStream(file);
			try
			{
			
			// A new pull parser is made for each load; passing a null encoding to setInput lets
			// the parser detect the encoding from the stream.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser         parser = factory.newPullParser();
			
			String 					key		= "";
			parser.setInput(fis, null);
			int eventType;
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				
				case XmlPullParser.START_TAG:
					// Text events are matched against this last start tag name, since key is not
					// cleared at end tags.
					key = parser.getName();
					break;
				case XmlPullParser.TEXT:
					String value = parser.getText();
					// version is tested on its own, outside the chain that follows, so a version
					// element sets only m_Version.
					if(key.equals("version")){m_Version=value;}
					if(key.equals("theme")){theme = value;}
					else if(key.equals("bookstyle")){keepBookStyle = Boolean.parseBoolean(value);}
					else if(key.equals("font")){font = value;}
					else if(key.equals("fontpath")){fontPath = value;}
					else if(key.equals("fontsize")){fontsize = Integer.parseInt(value);}
					else if(key.equals("fontweight"))
					{
						fontWeight = value;
					}
					else if(key.equals("lineheight")){lineHeight = Float.parseFloat(value);}
					else if(key.equals("margin")){leftRightMargin = Float.parseFloat(value);}
					else if(key.equals("tbmargin")){topBottomMargin = Float.parseFloat(value);}
					else if(key.equals("para_margin")){paragraphMargin = Float.parseFloat(value);}
					else if(key.equals("align")){alignMode = PARAGRAPH_ALIGN_MODE.fromInteger(Integer.parseInt(value));}
					else if(key.equals("indent")){indent = Float.parseFloat(value);}
					else if(key.equals("animation")){pageEffect = PAGE_ANIMATION_EFFECT.fromInteger(Integer.parseInt(value));}
					break; 
				
				}
				
				eventType = parser.next(); 
			}
			}
			finally
			{
				// The stream is closed even when parsing throws.
				fis.close();
			}
		}
		 catch (Exception e) 
		{
			result = false;
		}
		 return result;
	}
	
	/**
	 * Builds the whole document in a StringWriter first, then deletes any existing file and writes
	 * the string to it. Any exception is caught and discarded, so callers get no sign of whether
	 * the save succeeded.
	 */
	final void saveConfig()
	{
		try
		{
			XmlSerializer    xmlSerializer = Xml.newSerializer();
		    StringWriter     xmlWriter     = new StringWriter();
		    File file         = new File(configPath);

		    xmlSerializer.setOutput(xmlWriter);
		    
		    // Writes the XML declaration with UTF-8 as the encoding and standalone set to true.
		    xmlSerializer.startDocument("UTF-8", true);
		    
		    // The element names under the ruev root must match the keys that loadFromFile checks,
		    // or the values will not be read back.
		    xmlSerializer.startTag("", "ruev");
		    				xmlSerializer.startTag("", "version");
		    				xmlSerializer.text("1.0.0.42");
		    				xmlSerializer.endTag("", "version");
		    				xmlSerializer.startTag("", "theme");
		    				xmlSerializer.text(theme);
		    				xmlSerializer.endTag("", "theme");
						    xmlSerializer.startTag("", "theme");
						    xmlSerializer.text(theme);
						    xmlSerializer.endTag("", "theme");
						    xmlSerializer.startTag("", "bookstyle");
						    xmlSerializer.text(Boolean.toString(keepBookStyle));
						    xmlSerializer.endTag("", "bookstyle");
						    xmlSerializer.startTag("", "font");
						    xmlSerializer.text(font);
						    xmlSerializer.endTag("", "font");
						    xmlSerializer.startTag("", "fontpath");
						    xmlSerializer.text(fontPath);
						    xmlSerializer.endTag("", "fontpath");
						    xmlSerializer.startTag("", "fontsize");
						    xmlSerializer.text(Integer.toString(fontsize));
						    xmlSerializer.endTag("", "fontsize");
						    xmlSerializer.startTag("", "fontweight");
						    xmlSerializer.text(fontWeight);
						    xmlSerializer.endTag("", "fontweight");
						    xmlSerializer.startTag("", "lineheight");
						    xmlSerializer.text(Float.toString(lineHeight));
						    xmlSerializer.endTag("", "lineheight");
						    xmlSerializer.startTag("", "margin");
						    xmlSerializer.text(Float.toString(leftRightMargin));
						    xmlSerializer.endTag("", "margin");
						    xmlSerializer.startTag("", "tbmargin");
						    xmlSerializer.text(Float.toString(topBottomMargin));
						    xmlSerializer.endTag("", "tbmargin");
						    xmlSerializer.startTag("", "para_margin");
						    xmlSerializer.text(Float.toString(paragraphMargin));
						    xmlSerializer.endTag("", "para_margin");
						    xmlSerializer.startTag("", "align");
						    // The alignment enum is written as its integer string, which matches
						    // the fromInteger(Integer.parseInt) path used on load.
						    xmlSerializer.text(PARAGRAPH_ALIGN_MODE.toIntString(alignMode));
						    xmlSerializer.endTag("", "align");
						    xmlSerializer.startTag("", "indent");
						    xmlSerializer.text(Float.toString(indent));
						    xmlSerializer.endTag("", "indent");
						    xmlSerializer.startTag("", "animation");
						    // loadFromFile reads this back with Integer.parseInt, so this text
						    // must be an integer for a later load to succeed.
						    xmlSerializer.text(PAGE_ANIMATION_EFFECT.toString(pageEffect));
						    xmlSerializer.endTag("", "animation");
						    
					    
		    xmlSerializer.endTag("", "ruev");

		    xmlSerializer.endDocument();

		    String result = xmlWriter.toString();
		       
		    // The file is touched only after the document is fully built, so a serializer failure
		    // leaves the old file in place. A failure after the delete leaves no file, and
		    // loadConfig then keeps the constructor values.
		    if(file.exists())
		    {
		         file.delete();
		    }
		       
		    FileOutputStream fos = new FileOutputStream(file);
		    try
		    {
		        fos.write(result.getBytes());
		    }
		    finally
		    {
		        // The stream is closed even when the write throws.
		        fos.close();
		    }
	    }
		catch(Exception ex)
		{
			
		}
	}
	
	
	
	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public BDBePubViewTheme getThemeList() {
		return themeList;
	}
	
	/**
	 * Empties the old list before replacing it, so any other holder of the old BDBePubViewTheme
	 * sees it empty too; passing the same object that is already set leaves it empty.
	 */
	public void set_ThemeList(BDBePubViewTheme themeList) {
		if(this.themeList!=null)
		{
			this.themeList.RemoveAll();
			this.themeList=null;
		}
		this.themeList = themeList;
	}
	public boolean getKeepBookStyle() {
		return keepBookStyle;
	}

	public void setKeepBookStyle(boolean keepBookStyle) {
		this.keepBookStyle = keepBookStyle;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}
	
	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}
	
	/**
	 * Returns the version text read from the file, not the value saveConfig writes; empty until a
	 * file with a version element has been loaded.
	 */
	public String getVersion()
	{
		return m_Version;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public void setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	/**
	 * Returns white when no theme list is set, but null when the list has no item with the current
	 * theme name.
	 */
	public String getBackColor()
	{
        if(themeList!=null)
        {
		    return themeList.getBackgroundColor(theme);
        }
        return "#FFFFFF";   	
	}

	/**
	 * Returns black when no theme list is set, but null when the list has no item with the current
	 * theme name.
	 */
	public String getFontColor() 
	{
        if(themeList!=null)
        {
		    return themeList.getForegroundColor(theme);
        }
        return "#000000";   	
		
	}
	
	/**
	 * false both when no theme list is set and when no item matches the current theme name.
	 */
	public boolean isFontForceColor()
	{
        if(themeList!=null)
        {
		    return themeList.getForceFontColor(theme);
        }
        return false;		
	}

	public float getLeftRightMargin() {
		return leftRightMargin;
	}

	public void setLeftRightMargin(float leftRightMargin) {
		this.leftRightMargin = leftRightMargin;
	}

	public float getTopBottomMargin() {
		return topBottomMargin;
	}

	public void setTopBottomMargin(float topBottomMargin) {
		this.topBottomMargin = topBottomMargin;
	}
	public PARAGRAPH_ALIGN_MODE getAlignMode() {
		return alignMode;
	}

	public void setAlignMode(PARAGRAPH_ALIGN_MODE alignMode) {
		this.alignMode = alignMode;
	}
	
	public float getParagraphMargin() {
		return paragraphMargin;
	}

	public void setParagraphMargin(float paragraphMargin) {
		this.paragraphMargin = paragraphMargin;
	}

	public float getIndent() {
		return indent;
	}

	public void setIndent(float indent) {
		this.indent = indent;
	}

	public PAGE_ANIMATION_EFFECT getPageEffect()
	{
		return pageEffect;
	}
	
	/**
	 * Package-private, unlike the public setters above.
	 */
	final void setPageEffect(PAGE_ANIMATION_EFFECT effect)
	{
		pageEffect = effect;
	}
	
	public BDB_DEVICE_ORIENTATION getLastViewMode()
	{
		return lastViewMode;
	}
	
	final void setLastViewMode(BDB_DEVICE_ORIENTATION mode)
	{
		lastViewMode = mode;
	}
	
}
