/*
 * Keeps one book's reader display settings (theme, font, size, margins, alignment, indent, page
 * animation, last orientation) together with cached page counts per spine and TOC entry, and
 * stores them as XML under the store's config directory. loadAnchors reads the optional global
 * config, then the book's ".cfg" file through loadConfig, then the "_anchors.cfg" file into a
 * caller-supplied anchor list; saveConfig and saveAnchores write both files back and then save the
 * global config. When useGlobalConfig is true, the style getters and setters read and write the
 * shared global config instead of the local fields. Cached page tables are keyed by strings from
 * buildStyleKey, so a change to any value that goes into the key makes lookups miss the old
 * entries.
 */
package com.lanbevia.runaengine.epubviewer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.lanbevia.runaengine.common.BDBUtil;
import com.lanbevia.runaengine.epub.BDBePubMultimedia;
import com.lanbevia.runaengine.epub.BDBePubMultimediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class BDBePubViewConfig
{
    /**
     * Maps a style key from buildStyleKey (or the "mode" attribute on reload) to a
     * BDBePubSpineInfo of per-spine page counts; it is a raw Hashtable, so values are cast on
     * every read.
     */
    private Hashtable spineInfos = null;
    /**
     * Uses the same style keys, mapping each to a BDBePubTocInfo whose items map TOC ids to page
     * numbers.
     */
    private Hashtable tocInfos = null;
    private Context context = null;
    /**
     * Set to "<config dir>/<uniqueId>.cfg" by the full constructors and left as the empty literal
     * by the three-argument one, in which case loadAnchors skips the book config.
     */
    private String configPath = "";
    /**
     * Path "<config dir>/<uniqueId>_anchors.cfg"; every constructor sets it.
     */
    private String anchorsPath = "";
    public String m_StoreId = "";
    public String m_UniqueId = "";
    /**
     * Neither this nor dirty is changed or read inside the class except through its own accessors.
     */
    private boolean loaded = false;
    private boolean dirty = false;
    private String theme = "";
    private BDBePubViewTheme themeList = null;
    private boolean keepBookStyle = true;
    private String font = "";
    private String fontPath = "";
    private String fontWeight = "";
    /**
     * Current size; originalFontsize keeps the constructor value and is the base that the legacy
     * conversion in loadConfig scales.
     */
    private int fontsize = 133;
    private int originalFontsize = 133;
    /**
     * Divisor used by calcScaledFontsize; setOldFontSize must run before loadAnchors for the
     * legacy conversion to use a value other than 81.
     */
    private float oldFontSize = 81;
    private float lineHeight = 1.6f;
    private float leftRightMargin = 10;
    private PARAGRAPH_ALIGN_MODE alignMode = PARAGRAPH_ALIGN_MODE.LEFT_ALIGN;
    private float paragraphMargin = 10;
    private float topBottomMargin = 10;
    private float indent = 0;
    private PAGE_ANIMATION_EFFECT pageEffect = PAGE_ANIMATION_EFFECT.CURL;
    private BDB_DEVICE_ORIENTATION lastViewMode = BDB_DEVICE_ORIENTATION.PORTRAIT;
    /**
     * Selects whether the delegating accessors use globalConfig or the local fields; loadConfig
     * does not read it from the file.
     */
    private boolean useGlobalConfig = false;
    private BDBePubViewGlobalConfig globalConfig = null;

    //Anchors 데이터
    public boolean mIsNeedAnchorsCal = false;

    //자동재생 관련 멀티미디어 데이터
    public BDBePubMultimedia mMultiMediaList = new BDBePubMultimedia();


    public String m_Version = "1.0";  //  <------ 하위 호환성을 위해서

    /**
     * Sets only anchorsPath, so context, globalConfig and both cache tables stay null, configPath
     * stays empty and getSpineInfo returns null.
     */
    public BDBePubViewConfig(Context context, String storeId, String uniqueId)
    {
        this.anchorsPath = BDBUtil.CheckAndBaseConfigPath(context, storeId) + File.separator + uniqueId + "_anchors.cfg";
    }

    /**
     * Local-only variant: useGlobalConfig is false and globalConfig stays null, and keepBookStyle
     * keeps its default of true.
     */
    public BDBePubViewConfig(Context parent, String storeID, String uniqueID, String font, String fontPath, int fontSize, String fontWeight, float lineHeight, float leftRightMargin, float topBottomMargin, float paragraphMargin, PARAGRAPH_ALIGN_MODE alignMode,
                             float indent, PAGE_ANIMATION_EFFECT pageEffect, BDBePubViewTheme themeList, String theme)
    {
        this.context = parent;
        spineInfos = new Hashtable();
        tocInfos = new Hashtable();
        this.theme = theme;
        this.themeList = themeList;
        this.m_StoreId = storeID;
        this.m_UniqueId = uniqueID;
        this.font = font;
        this.fontPath = fontPath;
        this.fontWeight = fontWeight;
        this.fontsize = fontSize;
        this.originalFontsize = fontSize;
        this.lineHeight = lineHeight;
        this.leftRightMargin = leftRightMargin;
        this.topBottomMargin = topBottomMargin;
        this.paragraphMargin = paragraphMargin;
        this.alignMode = alignMode;
        this.indent = indent;
        this.pageEffect = pageEffect;
        this.useGlobalConfig = false;
        this.configPath = BDBUtil.CheckAndBaseConfigPath(context, this.m_StoreId)  + File.separator + this.m_UniqueId + ".cfg";
        this.anchorsPath = BDBUtil.CheckAndBaseConfigPath(parent, storeID) + File.separator + uniqueID + "_anchors.cfg";
    }

    /**
     * Same as the other full constructor, but it can attach a shared global config; fontSize also
     * becomes originalFontsize, the base for legacy font conversion.
     */
    public BDBePubViewConfig(Context parent, String storeId, String uniqueId, String font, String fontPath, int fontSize,
                             String fontWeight, float lineHeigth, float leftRightMargin, float topBottomMargin, float paragraphMargin,
                             PARAGRAPH_ALIGN_MODE align, float indent, PAGE_ANIMATION_EFFECT pageEffect, BDBePubViewTheme theme,
                             String themeName, boolean useGlobal, BDBePubViewGlobalConfig globalConfig)
    {
        this.context = parent;
        spineInfos = new Hashtable();
        tocInfos = new Hashtable();
        this.theme = themeName;
        this.themeList = theme;
        this.m_StoreId = storeId;
        this.m_UniqueId = uniqueId;
        this.font = font;
        this.fontPath = fontPath;
        this.fontsize = fontSize;
        this.originalFontsize = fontSize;
        this.lineHeight = lineHeigth;
        this.leftRightMargin = leftRightMargin;
        this.topBottomMargin = topBottomMargin;
        this.paragraphMargin = paragraphMargin;
        this.alignMode = align;
        this.indent = indent;
        this.pageEffect = pageEffect;
        this.fontWeight = fontWeight;
        this.useGlobalConfig = useGlobal;
        this.globalConfig = globalConfig;

        // Asking for global use without a global config falls back to the local fields, so the
        // delegating accessors never dereference a null globalConfig on this path.
        if (globalConfig == null) {
            this.useGlobalConfig = false;
        }


        this.configPath = BDBUtil.CheckAndBaseConfigPath(context, this.m_StoreId)  + File.separator + this.m_UniqueId + ".cfg";
        this.anchorsPath = BDBUtil.CheckAndBaseConfigPath(parent, storeId) + File.separator + uniqueId + "_anchors.cfg";
    }

    /**
     * Values come through the getters, so with global use on, the copy's local fields get the
     * global values; the global config is copied too. keepBookStyle, lastViewMode, oldFontSize,
     * m_Version, the cache tables and the multimedia list are not passed and get defaults, while
     * themeList is shared by reference.
     */
    public BDBePubViewConfig copy()
    {
        return new BDBePubViewConfig(this.context, this.m_StoreId, this.m_UniqueId, getFont(), getFontPath(), getFontsize(), getFontWeight()
                , getLineHeight(), getLeftRightMargin(), getTopBottomMargin(), getParagraphMargin(), getAlignMode()
                , getIndent(), getPageEffect(), getThemeList(), getTheme(), getUseGlobalConfig()
                , this.globalConfig == null ? null : this.globalConfig.copy());
    }

    /**
     * Loads in a fixed order: the global config first, so that the version check in loadConfig
     * reads the global config after it is loaded, then the book config, then the anchors.
     */
    final void loadAnchors(BDBePubAnchorList anchors)
    {
        if (globalConfig != null)
        {
            globalConfig.loadConfig();
        }

        // Holds only when a full constructor built the path; an absent file leaves constructor and
        // default values in place.
        if (this.configPath != "")
        {
            File file = new File(this.configPath);

            if (file.exists())
                loadConfig(file);
        }

        // A missing anchors file means anchors must be computed; an existing one is parsed and
        // decides the flag itself.
        if (this.anchorsPath != null)
        {
            File file = new File(this.anchorsPath);

            if (file.exists())
            {
                loadAnchorFile(file, anchors);
            }
            else
            {
                mIsNeedAnchorsCal = true;
            }
        }

    }

    final void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    final boolean isLoaded()
    {
        return loaded;
    }

    final void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    final boolean isDirty()
    {
        return dirty;
    }

    /**
     * Sets the divisor that calcScaledFontsize uses when loadConfig converts configs with a
     * version suffix of 37 or lower.
     */
    public void setOldFontSize(float oldFontsize)
    {
        this.oldFontSize = oldFontsize;
    }

   /**
    * Example with keep-book-style on, size 133, spine 3, style 0, portrait true: "<view
    * mode>:t:133:3:0:true:". With user style the key becomes "<view mode>:u:3:0:true:" followed by
    * font, size, weight, then ";" and line height and the remaining layout values each ending in
    * ":". Any change to these values gives a new key and so a cache miss.
    */
   private String buildStyleKey(int spineIndex, int style, boolean isPortrait)
   {
    	String key = "";
    	// The view mode is read through getLastViewMode, so with global use on it comes from the
    	// global config.
    	key += getLastViewMode() + ":";

    	if (getKeepBookStyle()) // keep book style
    	{
    		key += "t:";
            key += getFontsize() + ":";
        }
     	else // use user style
     	{
     		key += "u:";
     	}
    	key += Integer.toString(spineIndex) + ":";
    	key += Integer.toString(style) + ":";
    	key += Boolean.toString(isPortrait) + ":";

    	if (!getKeepBookStyle())
   		{
    		key += getFont() + ":";
    		key += getFontsize() + ":";
    		key += getFontWeight() + ";";
    		key += getLineHeight() + ":";
    		key += getLeftRightMargin() + ":";
    		key += getTopBottomMargin() + ":";
    		key += getAlignMode() + ":";
    		key += getParagraphMargin() + ":";
    		key += getIndent() + ":";
   		}

    	return key;
    }

    /**
     * Pull-parses the book config: name holds the latest start tag, currentTag the open section
     * (spine, Media, anchor or toc) and mode the latest spine/toc mode. Spine and TOC entries
     * collect in local tables and reach spineInfos and tocInfos only when the version is 1.0.0.42.
     * Any exception, such as a missing numeric attribute or bad number text, returns false and
     * keeps the fields already assigned.
     */
    private boolean loadConfig(File file)
    {
        String mode = "";
        String name = "";
        Hashtable<String, BDBePubSpineInfo> infos = new Hashtable();
        Hashtable<String, BDBePubTocInfo> items = new Hashtable();
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(fis, null);

            String currentTag = "";
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        // One entry per mode attribute; a repeated mode replaces the earlier entry
                        // in the local table.
                        if (name.equals("spine"))
                        {
                            currentTag = parser.getName();
                            mode = parser.getAttributeValue(null, "mode");
                            BDBePubSpineInfo spineInfo = new BDBePubSpineInfo();
                            spineInfo.Mode = mode;
                            infos.put(mode, spineInfo);
                        }
                        else if (name.equals("spine_item") && currentTag.equals("spine"))
                        {
                            String id = parser.getAttributeValue(null, "id");
                            int pages = Integer.parseInt(parser.getAttributeValue(null, "page"));

                            BDBePubSpineInfo ei = infos.get(mode);
                            if (ei != null)
                            {
                                ei.mPages.put(Integer.parseInt(id), pages);
                                ei.Total += pages;
                            }
                        }
                        //자동재생 멀티미디어 읽어오기
                        else if (name.equals("Media"))
                        {
                            currentTag = parser.getName();
                            mMultiMediaList = new BDBePubMultimedia();
                        }
                        else if (name.equals("MediaItem") && currentTag.equals("Media"))
                        {
                            BDBePubMultimediaItem mediaItem = new BDBePubMultimediaItem();

                            // A missing spine or index attribute makes parseInt fail, which aborts
                            // the whole load with false.
                            mediaItem.Spine = Integer.parseInt(parser.getAttributeValue(null, "spine"));
                            mediaItem.Index = Integer.parseInt(parser.getAttributeValue(null, "index"));
                            mediaItem.Path = parser.getAttributeValue(null, "path");
                            mediaItem.Type = parser.getAttributeValue(null, "type");
                            mediaItem.Filename = parser.getAttributeValue(null, "filename");
                            mediaItem.Position = parser.getAttributeValue(null, "CFI");

                            // Playback state is never stored, so every loaded item starts stopped
                            // with unknown times (-1).
                            mediaItem.IsPlay = false;
                            mediaItem.IsPlayNowView = false;
                            mediaItem.DurationTime = -1;
                            mediaItem.CurrentTime = -1;

                            // The first item for a given spine and index wins; later duplicates
                            // are dropped.
                            if (mMultiMediaList.getItem(mediaItem.Spine, mediaItem.Index) == null)//중복저장되는것을 방지
                                mMultiMediaList.setItem(mediaItem);
                        }
                        //Anchors 데이터 읽기
                        else if (name.equals("anchor"))
                        {
                            currentTag = parser.getName();
                        }
                        else if (name.equals("anchor_item") && currentTag.equals("anchor"))
                        {
                            // anchor items are read from the anchors file
                        }
                        else if (name.equals("toc"))
                        {
                            currentTag = parser.getName();
                            mode = parser.getAttributeValue(null, "mode");
                            BDBePubTocInfo spineInfo = new BDBePubTocInfo();
                            spineInfo.Mode = mode;
                            items.put(mode, spineInfo);
                        }
                        else if (name.equals("toc_item") && currentTag.equals("toc"))
                        {
                            String id = parser.getAttributeValue(null, "id");
                            String pages = parser.getAttributeValue(null, "page");

                            BDBePubTocInfo ei = items.get(mode);
                            if (ei != null)
                            {
                                // A missing page attribute makes parseInt fail and ends the load
                                // with false.
                                ei.mItems.put(id, Integer.parseInt(pages));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // name still holds the last start tag
                        if (name.equals("spine"))
                        {
                            currentTag = "";
                        }
                        break;
                    // Text is routed by the latest start tag name, not by the element that
                    // encloses it.
                    case XmlPullParser.TEXT:
                        String text = parser.getText();
                        // A plain if rather than part of the chain below, so the version is
                        // captured independently of the other settings.
                        if (name.equals("version"))
                        {
                            this.m_Version = text;
                        }
                        if (name.equals("theme"))
                        {
                            this.theme = text;
                        }
                        else if (name.equals("bookstyle"))
                        {
                            this.keepBookStyle = Boolean.parseBoolean(text);
                        }
                        else if (name.equals("font"))
                        {
                            this.font = text;
                        }
                        else if (name.equals("fontpath"))
                        {
                            this.fontPath = text;
                        }
                        else if (name.equals("fontsize"))
                        {
                            // Integer text only; a non-numeric value makes the load return false
                            // and keeps the settings read up to that point.
                            this.fontsize = Integer.parseInt(text);
                        }
                        else if (name.equals("fontweight"))
                        {
                            this.fontWeight = text;
                        }
                        else if (name.equals("lineheight"))
                        {
                            this.lineHeight = Float.parseFloat(text);
                        }
                        else if (name.equals("margin"))
                        {
                            this.leftRightMargin = Float.parseFloat(text);
                        }
                        else if (name.equals("tbmargin"))
                        {
                            this.topBottomMargin = Float.parseFloat(text);
                        }
                        else if (name.equals("para_margin"))
                        {
                            this.paragraphMargin = Float.parseFloat(text);
                        }
                        else if (name.equals("align"))
                        {
                            // The stored form is the integer written by
                            // PARAGRAPH_ALIGN_MODE.toIntString in saveConfig.
                            this.alignMode = PARAGRAPH_ALIGN_MODE.fromInteger(Integer.parseInt(text));
                        }
                        else if (name.equals("indent"))
                        {
                            this.indent = Float.parseFloat(text);
                        }
                        else if (name.equals("animation"))
                        {
                            this.pageEffect = PAGE_ANIMATION_EFFECT.fromInteger(Integer.parseInt(text));
                        }
                        else if (name.equals("curpage") && currentTag.equals("spine"))
                        {
                        }
                        else if (name.equals("totalpage") && currentTag.equals("spine"))
                        {
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

            // Sorted once after all items are read, so insertion order does not matter.
            mMultiMediaList.Sort();

            //Page caches are kept only for version 1.0.0.42; older configs are converted to 1.0.0.42.
            if (this.m_Version.equalsIgnoreCase("1.0.0.42"))
            {
                // Builds fresh objects instead of storing the parsed ones, because the finally
                // block clears the local tables; Total is summed again from the page values.
                for (String key : infos.keySet())
                {
                    BDBePubSpineInfo si = infos.get(key);
                    BDBePubSpineInfo item = new BDBePubSpineInfo();
                    item.Mode = si.Mode;
                    item.Total = 0;
                    item.CurrentPage = si.CurrentPage;
                    for (Integer id : (Set<Integer>) si.mPages.keySet())
                    {
                        int page = (Integer) si.mPages.get(id);
                        item.mPages.put(id, page);
                        item.Total += page;
                    }
                    spineInfos.put(item.Mode, item);
                }

                for (String key : items.keySet())
                {
                    BDBePubTocInfo ti = items.get(key);
                    BDBePubTocInfo item = new BDBePubTocInfo();
                    item.Mode = ti.Mode;
                    for (String id : (Set<String>) ti.mItems.keySet())
                    {
                        int page = (Integer) ti.mItems.get(id);
                        item.mItems.put(id, page);
                    }
                    tocInfos.put(item.Mode, item);
                }
            }
            else
            {
                int tmpVersion = Integer.parseInt(this.m_Version.substring(this.m_Version.lastIndexOf(".") + 1));

                // Configs up to suffix 22 map the "white" theme to "noTheme"; this edits the local
                // field, not the global config.
                if ((tmpVersion <= 22) && (theme.equals("white")))
                    theme = "noTheme";

                // Up to suffix 37 the font size is rescaled; with global use on, the local size
                // goes back to the constructor value and the global size is rescaled only if the
                // global config has no version yet. Otherwise the local size is rescaled and a
                // versionless global config gets the constructor value.
                if (tmpVersion <= 37)
                {
                    if (useGlobalConfig)
                    {
                        this.fontsize = this.originalFontsize;

                        if (TextUtils.isEmpty(globalConfig.getVersion()))
                        {
                            globalConfig.setFontsize(calcScaledFontsize());
                        }
                    }
                    else
                    {
                        this.fontsize = calcScaledFontsize();

                        if (globalConfig != null && TextUtils.isEmpty(globalConfig.getVersion()))
                        {
                            globalConfig.setFontsize(this.originalFontsize);
                        }
                    }
                }
                // Marks the settings as converted; saveConfig writes this version anyway.
                this.m_Version = "1.0.0.42";
            }
            fis.close();
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            // Runs on success and failure; spineInfos and tocInfos are unaffected because they got
            // copies.
            infos.clear();
            items.clear();
            if (fis != null)
            {
                try { fis.close(); } catch (Exception ignored) {}
            }
        }
        return true;
    }

    /**
     * Snaps the ratio of the current size to oldFontSize down to a multiple of 5 percent and
     * applies it to originalFontsize. Example: size 100, oldFontSize 81, original 133: 100/81*100
     * rounds to 123, snaps to 120, so f is 1.2 and 133*1.2 = 159.6 rounds to 160. getFontsize
     * delegates, so with global use on the ratio comes from the global size.
     */
    private int calcScaledFontsize()
    {
        float currentFontSize = Math.round((float) getFontsize() / this.oldFontSize * 100);
        float f = currentFontSize % 5;
        f = (currentFontSize - f) / 100;

        int scaledFontSize = Math.round(Math.round(this.originalFontsize * f * 100) / 100.0f);

        return scaledFontSize;
    }

    /**
     * Serializes everything into a string first, so a failure while building the XML leaves the
     * existing file untouched; all exceptions are swallowed and the caller gets no result.
     */
    final void saveConfig(boolean isPortrait)
    {
        try
        {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();

            File file = new File(this.configPath);
            serializer.setOutput(writer);

            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "ruev");
            // save engine version
            serializer.startTag("", "version");
            // Always the current version, so the next loadConfig keeps the page caches instead of
            // converting.
            serializer.text("1.0.0.42");
            serializer.endTag("", "version");

            serializer.startTag("", "theme");
            serializer.text(this.theme);
            serializer.endTag("", "theme");

            serializer.startTag("", "theme");
            serializer.text(this.theme);
            serializer.endTag("","theme");

            serializer.startTag("", "bookstyle");
            serializer.text(Boolean.toString(this.keepBookStyle));
            serializer.endTag("", "bookstyle");

            serializer.startTag("", "useglobal");
            serializer.text(Boolean.toString(this.useGlobalConfig));
            serializer.endTag("", "useglobal");

            // Writes the local fields rather than the getters, so with global use on, the book
            // file keeps its own values while the active ones live in the global config.
            serializer.startTag("", "font");
            serializer.text(this.font);
            serializer.endTag("", "font");

            serializer.startTag("", "fontpath");
            serializer.text(this.fontPath);
            serializer.endTag("", "fontpath");

            serializer.startTag("", "fontsize");
            serializer.text(Integer.toString(this.fontsize));
            serializer.endTag("", "fontsize");

            serializer.startTag("", "fontweight");
            serializer.text(this.fontWeight);
            serializer.endTag("", "fontweight");

            serializer.startTag("", "lineheight");
            serializer.text(Float.toString(this.lineHeight));
            serializer.endTag("", "lineheight");

            serializer.startTag("", "margin");
            serializer.text(Float.toString(this.leftRightMargin));
            serializer.endTag("", "margin");

            serializer.startTag("", "tbmargin");
            serializer.text(Float.toString(this.topBottomMargin));
            serializer.endTag("", "tbmargin");

            serializer.startTag("", "para_margin");
            serializer.text(Float.toString(this.paragraphMargin));
            serializer.endTag("", "para_margin");

            serializer.startTag("", "align");
            serializer.text(PARAGRAPH_ALIGN_MODE.toIntString(this.alignMode));
            serializer.endTag("", "align");

            serializer.startTag("", "indent");
            serializer.text(Float.toString(this.indent));
            serializer.endTag("", "indent");

            serializer.startTag("", "animation");
            serializer.text(PAGE_ANIMATION_EFFECT.toString(this.pageEffect));
            serializer.endTag("", "animation");

            //자동재생용 멀티미디어 데이터 기록
            serializer.startTag("", "Media");
            if (mMultiMediaList.getList().size() > 0)
            {
                for(BDBePubMultimediaItem item : (List<BDBePubMultimediaItem>) mMultiMediaList.getList())
                {
                    serializer.startTag("", "MediaItem");
                    serializer.attribute("", "spine", "" + item.Spine);
                    serializer.attribute("", "index", "" + item.Index);
                    serializer.attribute("", "path", "" + item.Path);
                    serializer.attribute("", "type", "" + item.Type);
                    serializer.attribute("", "filename", "" + item.Filename);
                    serializer.attribute("", "CFI", "" + item.Position);
                    serializer.endTag("", "MediaItem");
                }
            }
            serializer.endTag("", "Media");

            // spineInfos and tocInfos are created together, so one null check covers both loops;
            // each entry's mode is its style key, which loadConfig uses to rebuild the table.
            if (this.spineInfos != null)
            {
                for (String postfix : (Set<String>) spineInfos.keySet())
                {
                    BDBePubSpineInfo info = (BDBePubSpineInfo) spineInfos.get(postfix);
                    if (info != null)
                    {
                        serializer.startTag("", "spine");
                        serializer.attribute("", "mode", info.Mode);

                        serializer.startTag("", "totalpage");
                        serializer.text(Integer.toString(info.Total));
                        serializer.endTag("", "totalpage");

                        serializer.startTag("", "curpage");
                        serializer.text(Integer.toString(info.CurrentPage));
                        serializer.endTag("", "curpage");


                        for (Integer index : (Set<Integer>) info.mPages.keySet())
                        {
                            serializer.startTag("", "spine_item");
                            serializer.attribute("", "id", Integer.toString(index));
                            serializer.attribute("", "page", Integer.toString((Integer) info.mPages.get(index)));
                            serializer.endTag("", "spine_item");
                        }

                        serializer.endTag("", "spine");
                    }
                }

                for (String postfix : (Set<String>) tocInfos.keySet())
                {
                    BDBePubTocInfo info = (BDBePubTocInfo) tocInfos.get(postfix);
                    if (info != null)
                    {
                        serializer.startTag("", "toc");
                        serializer.attribute("", "mode", info.Mode);

                        for (String id : (Set<String>) info.mItems.keySet())
                        {
                            Integer page = (Integer) info.mItems.get(id);

                            serializer.startTag("", "toc_item");
                            serializer.attribute("", "id", id);
                            serializer.attribute("", "page", page.toString());
                            serializer.endTag("", "toc_item");
                        }

                        serializer.endTag("", "toc");
                    }
                }
            }

            serializer.endTag("", "ruev");
            serializer.endDocument();

            String data = writer.toString();

            // The old file is deleted before the new one is written.
            if (file.exists())
                file.delete();

            FileOutputStream fout = new FileOutputStream(file);
            fout.write(data.getBytes());
            fout.close();

            // The global config is saved after the book file, so one save persists both.
            if (globalConfig != null)
            {
                globalConfig.saveConfig();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Shows the pattern most style accessors follow: with global use on, the value comes from or
     * goes to globalConfig and the local field is left alone.
     */
    public String getTheme()
    {
        if (useGlobalConfig)
            return globalConfig.getTheme();
        else
            return theme;
    }

    public void setTheme(String theme)
    {
        if (useGlobalConfig)
            globalConfig.setTheme(theme);
        else
            this.theme = theme;
    }

    public BDBePubViewTheme getThemeList()
    {
        return this.themeList;
    }

    /**
     * The old list is emptied with RemoveAll before the new one is stored, so passing the list
     * already held empties it, and copies made by copy() share that same list.
     */
    public void set_ThemeList(BDBePubViewTheme themeList)
    {
        if (this.themeList != null)
        {
            this.themeList.RemoveAll();
            this.themeList = null;
        }
        this.themeList = themeList;
    }

    public boolean getKeepBookStyle()
    {
        if (useGlobalConfig)
            return globalConfig.getKeepBookStyle();
        else
            return keepBookStyle;
    }

    public void setKeepBookStyle(boolean keepBookStyle)
    {
        if (useGlobalConfig)
            globalConfig.setKeepBookStyle(keepBookStyle);
        else
            this.keepBookStyle = keepBookStyle;
    }

    public String getFont()
    {
        if (useGlobalConfig)
            return globalConfig.getFont();
        else
            return font;
    }

    public void setFont(String font)
    {
        if (useGlobalConfig)
            globalConfig.setFont(font);
        else
            this.font = font;
    }

    public String getFontPath()
    {
        if (useGlobalConfig)
            return globalConfig.getFontPath();
        else
            return fontPath;
    }

    public void setFontPath(String fontPath)
    {
        if (useGlobalConfig)
            globalConfig.setFontPath(fontPath);
        else
            this.fontPath = fontPath;
    }

    public int getFontsize()
    {
        if (useGlobalConfig)
            return globalConfig.getFontsize();
        else
            return fontsize;
    }

    public void setFontsize(int fontsize)
    {
        if (useGlobalConfig)
            globalConfig.setFontsize(fontsize);
        else
            this.fontsize = fontsize;
    }

    public String getFontWeight()
    {
        if (useGlobalConfig)
            return globalConfig.getFontWeight();
        else
            return fontWeight;
    }

    public void setFontWeight(String fontWeight)
    {
        if (useGlobalConfig)
            globalConfig.setFontWeight(fontWeight);
        else
            this.fontWeight = fontWeight;
    }

    public float getLineHeight()
    {
        if (useGlobalConfig)
            return globalConfig.getLineHeight();
        else
            return lineHeight;
    }

    public void setLineHeight(float lineHeight)
    {
        if (useGlobalConfig)
            globalConfig.setLineHeight(lineHeight);
        else
            this.lineHeight = lineHeight;
    }

    /**
     * Colors are looked up by the current theme, including a global one; without a theme list the
     * fallback is white background and black text.
     */
    public String getBackColor()
    {
        if (themeList != null)
        {
            return themeList.getBackgroundColor(getTheme());
        }
        else
        {
            return "#FFFFFF";
        }
    }

    public String getFontColor()
    {
        if (themeList != null)
        {
            return themeList.getForegroundColor(getTheme());
        }
        else
        {
            return "#000000";
        }
    }

    /**
     * Without a theme list the font color is not forced.
     */
    public boolean isFontForceColor()
    {
        if (themeList != null)
        {
            return themeList.getForceFontColor(getTheme());
        }
        else
        {
            return false;
        }
    }

    public float getLeftRightMargin()
    {
        if (useGlobalConfig)
            return globalConfig.getLeftRightMargin();
        else
            return leftRightMargin;
    }

    public void setLeftRightMargin(float leftRightMargin)
    {
        if (useGlobalConfig)
            globalConfig.setLeftRightMargin(leftRightMargin);
        else
            this.leftRightMargin = leftRightMargin;
    }

    public float getTopBottomMargin()
    {
        if (useGlobalConfig)
            return globalConfig.getTopBottomMargin();
        else
            return topBottomMargin;
    }

    public void setTopBottomMargin(float topBottomMargin)
    {
        if (useGlobalConfig)
            globalConfig.setTopBottomMargin(topBottomMargin);
        else
            this.topBottomMargin = topBottomMargin;
    }

    public PARAGRAPH_ALIGN_MODE getAlignMode()
    {
        if (useGlobalConfig)
            return globalConfig.getAlignMode();
        else
            return alignMode;
    }

    public void setAlignMode(PARAGRAPH_ALIGN_MODE alignMode)
    {
        if (useGlobalConfig)
            globalConfig.setAlignMode(alignMode);
        else
            this.alignMode = alignMode;
    }

    public float getParagraphMargin()
    {
        if (useGlobalConfig)
            return globalConfig.getParagraphMargin();
        else
            return paragraphMargin;
    }

    public void setParagraphMargin(float paragraphMargin)
    {
        if (useGlobalConfig)
            globalConfig.setParagraphMargin(paragraphMargin);
        else
            this.paragraphMargin = paragraphMargin;
    }

    public float getIndent()
    {
        if (useGlobalConfig)
            return globalConfig.getIndent();
        else
            return indent;
    }

    public void setIndent(float indent)
    {
        if (useGlobalConfig)
            globalConfig.setIndent(indent);
        else
            this.indent = indent;
    }

    public PAGE_ANIMATION_EFFECT getPageEffect()
    {
        if (useGlobalConfig)
            return globalConfig.getPageEffect();
        else
            return pageEffect;
    }

    // very specific, do not expose...
    final void setPageEffect(PAGE_ANIMATION_EFFECT effect)
    {
        if (useGlobalConfig)
            globalConfig.setPageEffect(effect);
        else
            this.pageEffect = effect;
    }

    public BDB_DEVICE_ORIENTATION getLastViewMode()
    {
        if (useGlobalConfig)
        {
            return globalConfig.getLastViewMode();
        }
        else
        {
            return lastViewMode;
        }
    }

    // very specific, do not expose...
    final void setLastViewMode(BDB_DEVICE_ORIENTATION isPortrait)
    {
        if (useGlobalConfig)
        {
            globalConfig.setLastViewMode(isPortrait);
        }
        else
        {
            lastViewMode = isPortrait;
        }

    }

    public boolean getUseGlobalConfig()
    {
        return useGlobalConfig;
    }

    /**
     * No check for a global config here, unlike the constructor; set it to true only when
     * getGlobalConfig() is non-null, since the delegating accessors call it directly.
     */
    public void setUseGlobalConfig(boolean value)
    {
        this.useGlobalConfig = value;
    }

    public BDBePubViewGlobalConfig getGlobalConfig()
    {
        return globalConfig;
    }

    /**
     * isTiable plays no part; the result is null when the tables were never created or no entry
     * exists for the built key.
     */
    final BDBePubSpineInfo getSpineInfo(boolean isTiable, int key, int style, boolean isPortrait)
    {
        BDBePubSpineInfo r = null;

        if (spineInfos == null)
            return null;

        String k = buildStyleKey(key, style, isPortrait);

        r = (BDBePubSpineInfo) spineInfos.get(k);

        return r;
    }

    /**
     * Drops the cached entry for the key built from the current settings; absent keys are ignored.
     */
    private synchronized void removeSpineInfo(boolean isTiable, int key, int style, boolean isPortrait)
    {
        if (spineInfos != null)
        {
            String k = buildStyleKey(key, style, isPortrait);
            spineInfos.remove(k);
        }
    }


    /**
     * Replaces the entry for the current key with a new one holding hash's pages, e.g. {0:12,
     * 1:8}; keys must be Integer. Total is not summed here, but loadConfig sums it again from the
     * pages on reload. The old entry is removed first, so an exception while copying leaves no
     * entry for this key.
     */
    final void putSpineInfo(@SuppressWarnings("rawtypes") Hashtable hash, boolean isTable, boolean tableOnly, int key, int style, boolean isPortrait)
    {
        String k = buildStyleKey(key, style, isPortrait);

        try
        {
            removeSpineInfo(tableOnly, key, style, isPortrait);

            BDBePubSpineInfo item = new BDBePubSpineInfo();
            item.Mode = k;
            if (hash != null && hash.size() > 0)
            {
                for (Integer spineID : (Set<Integer>) hash.keySet())
                {
                    item.mPages.put(spineID, hash.get(spineID));
                }
            }

            spineInfos.put(k, item);
        }
        catch (Exception e){}
    }

    /**
     * Creates the TOC entry for the key on first use and otherwise overwrites the page for tocID;
     * exceptions are swallowed.
     */
    final void putTocItem(String tocID, int page, boolean tableOnly, int key, int style, boolean isPortrait)
    {
        String k = buildStyleKey(key, style, isPortrait);

        try
        {
            BDBePubTocInfo info = (BDBePubTocInfo) tocInfos.get(k);
            if (info != null)
            {
                if ((Integer) info.mItems.get(tocID) != null)
                    info.mItems.remove(tocID);
                info.mItems.put(tocID, page);
            }
            else
            {
                BDBePubTocInfo item = new BDBePubTocInfo();
                item.Mode = k;
                item.mItems.put(tocID, page);

                tocInfos.put(k, item);
            }
        }
        catch (Exception e){}
    }

    /**
     * Returns 0 when no entry or id is cached, so callers cannot tell page 0 from a miss.
     */
    final int getTocItem(String tocID, boolean isTable, int key, int style, boolean isPortrait)
    {
        String k = buildStyleKey(key, style, isPortrait);
        int page = 0;
        try
        {
            BDBePubTocInfo info = (BDBePubTocInfo) tocInfos.get(k);
            if (info != null)
            {
                Integer item = (Integer) info.mItems.get(tocID);
                if (item != null) page = item;
            }
        }
        catch (Exception e){}
        return page;
    }

    /**
     * Parses the anchors file into the given list: tag holds the latest start tag and tagName the
     * open section. Anchors already added stay in the list if a later parse error makes it return
     * false.
     */
    private boolean loadAnchorFile(File file, BDBePubAnchorList anchors)
    {
        String tag = "";
        String tagName = "";
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(fis, null);

            int eventType = parser.getEventType();
            String version = "";

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();

                        //Anchors 데이터 읽기
                        if (tag.equals("anchor"))
                        {
                            tagName = parser.getName();
                        }
                        else if (tag.equals("anchor_item") && tagName.equals("anchor"))
                        {
                            String xspine = parser.getAttributeValue(null, "aspine");
                            String xid = parser.getAttributeValue(null, "aid");
                            String xhref = parser.getAttributeValue(null, "ahref");
                            String xtext = parser.getAttributeValue(null, "atext");

                            String tspine = parser.getAttributeValue(null, "atspine");
                            String tid = parser.getAttributeValue(null, "atid");
                            String thref = parser.getAttributeValue(null, "athref");
                            String ttext = parser.getAttributeValue(null, "attext");

                            String type = parser.getAttributeValue(null, "atype");
                            String remark_type = parser.getAttributeValue(null, "ReMark");

                            BDBePubAnchor item = new BDBePubAnchor();

                            // a malformed item is skipped, the rest of the file is still read
                            try
                            {
                                item.SpineIdx = Integer.parseInt(xspine);
                                item.TargetSpineIdx = Integer.parseInt(tspine);

                                item.Id = xid;
                                item.TargetId = tid;

                                item.Href = xhref;
                                item.TargetHref = thref;
                                item.Text = xtext;
                                item.TargetText = ttext;

                                item.isInsideLink = type.equalsIgnoreCase("true");
                                item.isRemark = remark_type.equalsIgnoreCase("true");

                                anchors.AddAnchor(item);
                                // Marks the anchor's source spine so the list knows that spine
                                // already has anchors.
                                anchors.setAnchorStatusBySpineNo(Integer.parseInt(xspine), true);
                            }
                            catch (Exception e){}
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        String text = parser.getText();

                        if (tag.equals("version"))
                        {
                            version = text;
                        }
                        if (tag.equals("anchor_finished"))
                        {
                            // Only the exact text "false" asks for recalculation; any other value
                            // clears the flag.
                            mIsNeedAnchorsCal = text.equals("false");
                        }
                        break;
                    default:
                        break;
                }

                eventType = parser.next();
            }

            // A file of any other or missing version forces recalculation whatever anchor_finished
            // said.
            if (!TextUtils.isEmpty(version) && version.equalsIgnoreCase("1.0.0.37"))
            {
            }
            else
            {
                mIsNeedAnchorsCal = true;
            }

            fis.close();
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            if (fis != null)
            {
                try { fis.close(); } catch (Exception ignored) {}
            }
        }

        return true;
    }

    /**
     * The flag is set before writing, so it reflects isFinished even if the file write fails;
     * exceptions are swallowed.
     */
    public void saveAnchores(BDBePubAnchorList anchors, boolean isFinished)
    {
        mIsNeedAnchorsCal = !isFinished;

        try
        {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();

            File file = new File(anchorsPath);
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "ruev");
            // save engine version
            serializer.startTag("", "version");
            serializer.text("1.0.0.37");
            serializer.endTag("", "version");

            serializer.startTag("", "anchor_finished");
            serializer.text(isFinished ? "true" : "false");
            serializer.endTag("", "anchor_finished");

            // The anchor element is left out when there are no anchors, and only items with
            // isInsideLink true are written, so every reloaded item has atype "true".
            if(anchors != null && anchors.anchors.size() > 0)
            {
                serializer.startTag("", "anchor");
                for (int index = 0; index < anchors.anchors.size(); index++)
                {
                    BDBePubAnchor item = (BDBePubAnchor) anchors.anchors.get(index);
                    if (item != null && item.isInsideLink)
                    {
                        serializer.startTag("", "anchor_item");
                        serializer.attribute("", "aspine", Integer.toString(item.SpineIdx));
                        serializer.attribute("", "aid", item.Id);
                        // Null texts and hrefs are written as empty strings, so a reload gives ""
                        // rather than null for them.
                        serializer.attribute("", "ahref", item.Href == null ? "" : item.Href);
                        serializer.attribute("", "atext", item.Text == null ? "" : item.Text);

                        serializer.attribute("", "atspine", Integer.toString(item.TargetSpineIdx));
                        serializer.attribute("", "atid", item.TargetId);
                        serializer.attribute("", "athref", item.TargetHref == null ? "" : item.TargetHref);
                        serializer.attribute("", "attext", item.TargetText == null ? "" : item.TargetText);

                        serializer.attribute("", "atype", item.isInsideLink ? "true" : "false");
                        serializer.attribute("", "ReMark", item.isRemark ? "true" : "false");
                        serializer.endTag("", "anchor_item");
                    }
                }
                serializer.endTag("", "anchor");
            }

            serializer.endTag("", "ruev");
            serializer.endDocument();

            String data = writer.toString();

            // The old file is deleted before the new one is written.
            if (file.exists())
                file.delete();

            FileOutputStream fout = new FileOutputStream(file);
            fout.write(data.getBytes());
            fout.close();

            // The global config is also saved here, so saving anchors alone persists global
            // settings too.
            if (globalConfig != null)
            {
                globalConfig.saveConfig();
            }
        }
        catch (Exception e)
        {
        }
    }
}
