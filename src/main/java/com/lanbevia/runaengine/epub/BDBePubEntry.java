/*
 * Builds the table of contents for an opened EPUB and turns each content file into one HTML page
 * string for the viewer. Parse picks a TOC source from the package version and the manifest and
 * spine data, hands it to the NCX or NAV parser, and records the choice in tocType, which
 * getTocList and getToc later dispatch on. MakePage reads a file from the controller's
 * ContentFileList, decrypting through the DRM helper when it reports DRM. It splits the file into
 * head and body, may rewrite linked stylesheets on disk, and fills a BDBePubHeadMaker format
 * template with style strings built from the view config. Parse must run before the TOC getters,
 * and dismis drops both parsers.
 */
package com.lanbevia.runaengine.epub;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanbevia.runaengine.common.BDBUtil;
import com.lanbevia.runaengine.epubviewer.BDBePubView;
import com.lanbevia.runaengine.epubviewer.BDBePubViewConfig;
import com.lanbevia.runaengine.epubviewer.IBDBePubDrmHelper;
import com.lanbevia.runaengine.epubviewer.PARAGRAPH_ALIGN_MODE;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BDBePubEntry {

	/**
	 * Source of the home directory, the package manifest and spine data, and ContentFileList,
	 * which every page and TOC method reads.
	 */
	private final BDBePubController controller;

	private BDBePubNcx ncx = null;
	private BDBePubNav nav = null;

	/**
	 * Stays NONE until Parse finds a TOC, so getTocList and getToc return null before then.
	 */
	private BDBEPUBTocType tocType = BDBEPUBTocType.NONE;
	/**
	 * Set by Parse to the home directory, a separator and the manifest href; getTocFilePath cuts
	 * it at the last "/".
	 */
	private String tocPath = "";

	private IBDBePubDrmHelper drmHelper = null;
	/**
	 * Set through setIsEbookDevice and read only by the white-theme branch of MakePage.
	 */
	private boolean ebookDevice = false;

	public BDBePubEntry(BDBePubController controller,
			IBDBePubDrmHelper drmHelper) {
		super();
		this.controller = controller;
		this.drmHelper = drmHelper;

		ncx = new BDBePubNcx(this.controller);
		nav = new BDBePubNav(this.controller);

	}

	/**
	 * Clears and nulls both parsers; Parse, getTocList and getToc dereference them, so they must
	 * not be called afterwards.
	 */
	public void dismis() {
		nav.clear();
		nav = null;

		ncx.clear();
		ncx = null;
	}

	/**
	 * Mirrors the value to the controller so both hold the same TOC type.
	 */
	public void setTocType(BDBEPUBTocType tocType) {
		this.tocType = tocType;
		this.controller.setTocType(this.tocType);
	}

	public BDBEPUBTocType getTocType() {
		return this.tocType;
	}

	/**
	 * For 2.0 the order is: a manifest item whose id is the NCX name, then a spine item named TOC,
	 * then a spine item named NCX, then the spine's toc id. tocType is set as soon as a candidate
	 * is found, before the file is checked, so it can change while nothing is parsed. Versions
	 * other than 2.0 and 3.0 leave everything unchanged.
	 */
	public void Parse() {
		String rootPath = this.controller.getHomeDir() + File.separator;

		if (this.controller.Package.GetVersion().equalsIgnoreCase("2.0")) {
			ManifestItem item;

			BDBePubSpineItem spineItem;
			String idHref = "";

			item = this.controller.Package.Manifest
					.getById(BDBEPUBTocType.NCX.toString());
			if (item == null) {
				spineItem = this.controller.Package.SpineData
						.GetItem(BDBEPUBTocType.TOC.toString());

				if (spineItem != null) {
					idHref = spineItem.idHref;

					// A TOC-type document is still read by the NCX parser; getTocList and getToc
					// serve it from ncx as well.
					setTocType(BDBEPUBTocType.TOC);
					item = this.controller.Package.Manifest.getById(idHref);
					if (item != null) {
						tocPath = rootPath + item.href;
						if (BDBUtil.IsFileExist(tocPath)) {
							ncx.Parse(tocPath, rootPath);
						}
					}

				} else {
					spineItem = this.controller.Package.SpineData
							.GetItem(BDBEPUBTocType.NCX.toString());

					if (spineItem != null) {
						idHref = spineItem.idHref;

						setTocType(BDBEPUBTocType.NCX);
						item = this.controller.Package.Manifest.getById(idHref);
						if (item != null) {
							tocPath = rootPath + item.href;
							if (BDBUtil.IsFileExist(tocPath)) {
								ncx.Parse(tocPath, rootPath);
							}
						}
					} else {
						// Last resort: the id named by the spine's toc value, looked up in the
						// manifest.
						String toc = this.controller.Package.SpineData.GetToc();
						if ((toc != null) && (toc != "")) {
							item = this.controller.Package.Manifest.getById(toc);
							if (item != null) {
								String href = item.href;

								setTocType(BDBEPUBTocType.NCX);
								tocPath = rootPath + href;
								if (BDBUtil.IsFileExist(tocPath)) {
									ncx.Parse(tocPath, rootPath);
								}
							}
						}
					}
				}
			} else {
				setTocType(BDBEPUBTocType.NCX);
				tocPath = rootPath + item.href;
				if (BDBUtil.IsFileExist(tocPath)) {
					ncx.Parse(tocPath, rootPath);
				}
			}
		} else if (this.controller.Package.GetVersion().equalsIgnoreCase("3.0")) {

			BDBePubSpineItem spineItem;
			String idHref = "";

			ManifestItem item;
			// For 3.0 the candidates are a manifest item whose properties hold the NAV name, then
			// one whose id is NAV, then one whose id is TOC. Any hit is parsed as a NAV document;
			// if none hits, the same NCX and spine chain as 2.0 follows.
			item = (ManifestItem) this.controller.Package.Manifest.getByProperty(
					"properties", BDBEPUBTocType.NAV.toString()).get(
					BDBEPUBTocType.NAV.toString());
			if (item == null) {
				item = this.controller.Package.Manifest.getById(BDBEPUBTocType.NAV
						.toString());
			}

			if (item == null) {
				item = this.controller.Package.Manifest.getById(BDBEPUBTocType.TOC
						.toString());
			}

			if (item != null) {
				String href = item.href;

				setTocType(BDBEPUBTocType.NAV);
				tocPath = rootPath + href;
				if (BDBUtil.IsFileExist(tocPath)) {
					// With DRM the decrypted bytes become a String in the platform charset and
					// then bytes again, and the NAV parser gets them as a stream.
					if ((this.drmHelper != null) && (this.drmHelper.isDrm())) {

						String content = new String(
								this.drmHelper.getFileContent(tocPath));
						ByteArrayInputStream inputStream = new ByteArrayInputStream(
								content.getBytes());

						nav.Parse(inputStream, tocPath, rootPath);
					} else {
						nav.Parse(tocPath, rootPath);
					}
				}

			} else {

				item = this.controller.Package.Manifest
						.getById(BDBEPUBTocType.NCX.toString());

				if (item != null) {

					setTocType(BDBEPUBTocType.NCX);
					tocPath = rootPath + item.href;

					if (BDBUtil.IsFileExist(tocPath)) {
						ncx.Parse(tocPath, rootPath);
					}

				} else {

					spineItem = this.controller.Package.SpineData
							.GetItem(BDBEPUBTocType.TOC.toString());

					if (spineItem != null) {
						idHref = spineItem.idHref;

						setTocType(BDBEPUBTocType.TOC);
						item = this.controller.Package.Manifest.getById(idHref);
						if (item != null) {

							tocPath = rootPath + item.href;

							if (BDBUtil.IsFileExist(tocPath)) {
								ncx.Parse(tocPath, rootPath);
							}

						}

					} else {

						spineItem = this.controller.Package.SpineData
								.GetItem(BDBEPUBTocType.NCX.toString());
						if (spineItem != null) {
							idHref = spineItem.idHref;

							setTocType(BDBEPUBTocType.NCX);
							item = this.controller.Package.Manifest.getById(idHref);
							if (item != null) {

								tocPath = rootPath + item.href;

								if (BDBUtil.IsFileExist(tocPath)) {
									ncx.Parse(tocPath, rootPath);
								}

							}

						} else {

							String toc = this.controller.Package.SpineData
									.GetToc();
							if ((toc != null) && (toc != "")) {
								item = this.controller.Package.Manifest
										.getById(toc);
								if (item != null) {
									String href = item.href;

									setTocType(BDBEPUBTocType.NCX);
									tocPath = rootPath + href;
									if (BDBUtil.IsFileExist(tocPath)) {
										ncx.Parse(tocPath, rootPath);
									}
								}

							}
						}

					}

				}
			}
		}
	}

	/**
	 * Returns the first index whose path contains the argument as a substring. For example, "ch02"
	 * matches "OEBPS/Text/ch02.xhtml". It gives -1 for an empty list or no match.
	 */
	public int getPageIndex(String content) {
		int count = this.controller.ContentFileList.size();
		if (count == 0)
			return -1;

		for (int i = 0; i < count; i++) {
			if (((String) this.controller.ContentFileList.get(i)).contains(content)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns "" for an empty file list or any exception, including an out-of-range index.
	 * Otherwise it returns the formatted page with every U+FEFF removed.
	 */
	public String MakePage(int pnPageIndex, Context context,
			BDBePubViewConfig viewConfig, float multiple, int pageWidth,
			int pageHeight, boolean pbIsLeftMargin, boolean pbIsRightMargin,
			boolean pbIsPortrait, boolean mpageContentsScroll) {

		String ret = "";

		String contenthtml = "";
		String bodytemp = "";
		String headtemp = "";
		String bodystyle = "text-align: left;";
		String lineheightstyle = "line-height: 120%;";
		String imgmaxsizeandignoredup = "";
		String customFont = "font-family: serif ;";

		String customFontcss = "";

		String backColorStyle = "";
		String marginstyle = "";
		String pIndent = "";

		String innerBackColorStyle = "";
		String fontWeightstyle = "";

		String beforeInnerBackColorStyle = "";
		String beforeBackColorStyle = "";
		String beforefontcolor = "";

		// Page size in CSS pixels: a 1080-pixel width with multiple 2.0 gives 540.
		int fileContentsCount = (int) ((float) pageWidth / multiple);
		int fileContentsHeight = (int) ((float) pageHeight / multiple);

		try {
			if (this.controller.ContentFileList.size() == 0) {
				return ret;
			}

			String path = (String) this.controller.ContentFileList.get(pnPageIndex);

			// Requires a non-null drmHelper; otherwise the exception is caught and the page comes
			// back as "".
			if (this.drmHelper.isDrm()) {
				contenthtml = new String(this.drmHelper.getFileContent(path));
			} else {
				byte[] bytes = BDBUtil.ReadFile(path);
				if (bytes != null) {
					contenthtml = new String(bytes);
				}
			}

			// strip zero-width joiner, non-joiner and space
			char nonJoiner =  '\u200C';			
			char joiner = '\u200D';
			char zero = '\u200B';
			// A character class of the three invisible characters, removed before any parsing so
			// they reach neither Jsoup nor the raw-text slicing below.
			String filterString ="[" + String.valueOf(nonJoiner) +  String.valueOf(joiner) + String.valueOf(zero)+"]";			
			contenthtml = contenthtml.replaceAll(filterString, "");
			
			
			if (contenthtml == null && contenthtml == "") {
				return ret;
			}

			Document doc = Jsoup.parse(contenthtml);

			if (doc.body() == null) {
				return ret;
			}

			doc.body().attributes().html();

			doc.body().outerHtml();
			bodytemp = doc.body().text();
			doc.body();

			// When Jsoup yields no head children, the head is cut from the raw text between
			// "<head>" and "</head>"; the offset 6 skips "<head>". A head starting at index 0 or a
			// missing tag gives an empty head. The cut text is re-parsed so its stylesheet links
			// can be rewritten.
			if (doc.head().children().size() == 0) {
				String headtagtemp = "";

				int head_start = 0;
				int head_end = 0;

				head_start = contenthtml.indexOf("<head>");
				if (head_start == -1) {
					head_start = contenthtml.indexOf("<HEAD>");
				}

				head_end = contenthtml.indexOf("</head>");
				if (head_end == -1) {
					head_end = contenthtml.indexOf("</HEAD>");
				}

				if (head_start <= 0 || head_end <= 0 || head_end <= head_start)
					headtagtemp = "";
				else
					headtagtemp = contenthtml
							.substring(head_start + 6, head_end);

				Document headDoc = Jsoup.parse("<head>" + headtagtemp + "</head>");
				rewriteCssLinks(headDoc.head(), path);
				headtemp = headDoc.head().children().outerHtml();
				
			} else {
				rewriteCssLinks(doc.head(), path);
				headtemp = doc.head().children().outerHtml();
			}

			viewConfig.getFont();

			if (headtemp == null)
				headtemp = "";

			String bodytag = "";
			// The body is sliced from the raw text to keep its original markup. "<body
			// class='x'>hi</body>" gives bodytag "<body class='x'>" and bodytemp "hi". Without an
			// opening body tag, bodytemp keeps the Jsoup body text.
			int header_start = contenthtml.indexOf("<body");
			if (header_start == -1)
				header_start = contenthtml.indexOf("<BODY");

			int header_end = contenthtml.indexOf(">", header_start);

			int body_end = contenthtml.indexOf("</body>");

			if (body_end == -1)
				body_end = contenthtml.indexOf("</BODY>");

			if (body_end == -1)
				body_end = contenthtml.length();

			if (header_start >= 0 && header_end > 0) {
				bodytag = contenthtml.substring(header_start, header_end + 1);
				bodytemp = contenthtml.substring(header_end + 1, body_end);
			}

			headtemp = headtemp.trim().replace("<title/>", "")
					.replace("<TITLE/>", "");

			bodytag = bodytag.trim();
			bodytemp = bodytemp.trim();

			if (this.controller == null) {
				return ret;
			}

			if (viewConfig.getFont().equalsIgnoreCase("") == false) {
				customFontcss = "@font-face { font-family: '"
						+ viewConfig.getFont() + "'; src: url('file://"
						+ viewConfig.getFontPath() + "'); }";
			}

			// Any other align mode adds no text-align rule.
			if (viewConfig.getAlignMode() == PARAGRAPH_ALIGN_MODE.LEFT_ALIGN) {
				bodystyle = "text-align: left !important;";
			} else if (viewConfig.getAlignMode() == PARAGRAPH_ALIGN_MODE.CENTER_ALIGN) {
				bodystyle = "text-align: center !important;";
			} else if (viewConfig.getAlignMode() == PARAGRAPH_ALIGN_MODE.RIGHT_ALIGN) {
				bodystyle = "text-align: right !important;";
			} else if (viewConfig.getAlignMode() == PARAGRAPH_ALIGN_MODE.JUSTIFY_ALIGN) {
				bodystyle = "text-align: justify !important;";
			} else {
				bodystyle = "";
			}

			// %f prints six decimals: a line height of 1.5 gives "line-height: 1.500000em
			// !important;". Zero clears even the 120% default.
			if (viewConfig.getLineHeight() != 0) {
				lineheightstyle = String.format("line-height: %fem !important;",
						viewConfig.getLineHeight());
			}

			if (viewConfig.getLineHeight() == 0) {
				lineheightstyle = "";
			}

			if (viewConfig.getParagraphMargin() != 0) {
				marginstyle = String
						.format("margin-bottom: %fem !important;margin-top: 0px !important;",
								viewConfig.getParagraphMargin());
			}

			if (viewConfig.getIndent() != 0) {
				pIndent = String.format("text-indent: %fem !important;",
						viewConfig.getIndent());
			}

			// The base is 16; a factor of 1.5 gives 24, and zero keeps 16. The value fills two
			// margin slots of the template.
			int marginValue = 16;
			if (viewConfig.getLeftRightMargin() != 0) {
				marginValue = (int) (16 * viewConfig.getLeftRightMargin());
			}

			// The font-family rule is set only when an @font-face rule was built.
			if (customFontcss.equalsIgnoreCase("") == true) {
				customFont = "";
			} else {
				customFont = String.format(
						"font-family: '%s', serif !important;",
						viewConfig.getFont());
			}

			// An empty weight or "initial" adds no font-weight rule.
			if (viewConfig.getFontWeight().equalsIgnoreCase("")
					|| viewConfig.getFontWeight().equalsIgnoreCase(
							"initial")) {
				fontWeightstyle = "";
			} else {

				fontWeightstyle = String.format(
						"font-weight: %s !important;",
						viewConfig.getFontWeight());
			}

			// Colour rules apply only when a back colour is set, and the inner rule uses the font
			// colour. On an ebook device the white theme forces black text on white.
			if (TextUtils.isEmpty(viewConfig.getBackColor()) == false) {
				backColorStyle = "background-color:  "
						+ viewConfig.getBackColor() + " !important ";
				innerBackColorStyle = "color:  "
						+ viewConfig.getFontColor() + " !important ";

				// theme07, 08 and 09 inherit their colours
				if (viewConfig.getTheme().equalsIgnoreCase("theme07")
						|| viewConfig.getTheme().equalsIgnoreCase(
								"theme08")
						|| viewConfig.getTheme().equalsIgnoreCase(
								"theme09")) {
					beforeInnerBackColorStyle = "color: inherit !important";
					beforeBackColorStyle = "background-color: inherit !important ";
					beforefontcolor = "#00FFFF";
				} else if (viewConfig.getTheme().equalsIgnoreCase(
						"white")
						&& ebookDevice) {

					beforeInnerBackColorStyle = "color: black !important";
					beforeBackColorStyle = "background-color: white !important ";
					beforefontcolor = "";

				}

			}

			// When the view reports the font is not loaded, empty font rules fall back to serif.
			if (BDBePubView.isFontNotLoad()) {
				if (customFontcss == null || customFontcss.trim().length() == 0) {
					customFontcss = "@font-face { font-family: serif ;  }";
				}

				if (customFont == null || customFont.trim().length() == 0) {
					customFont = "font-family: serif !important ; ";
				}
			}

			BDBePubHeadMaker makeHeadHtml = new BDBePubHeadMaker();

			// Scroll mode fixes only the width, so content can grow downwards; paged mode also
			// fixes the height.
			String widthstyle;
			if (mpageContentsScroll) {
				widthstyle = "width : " + fileContentsCount + "px;";
			} else {
				widthstyle = "width : " + fileContentsCount + "px; height : "
						+ fileContentsHeight + "px;";
			}

			// The argument order must match the placeholders of the template that getHtml returns
			// for the keep-book-style flag. The keep-style template takes no font, alignment,
			// spacing or margin values. A mismatch throws, the exception is caught, and the page
			// comes back as "".
			if (viewConfig.getKeepBookStyle() == false) {

				ret = String
						.format(makeHeadHtml.getHtml(fileContentsCount, fileContentsHeight,
								pbIsPortrait, pbIsRightMargin, false,
								mpageContentsScroll),

								headtemp, // head

								backColorStyle, // backcolor
								widthstyle, // width, height
								beforeInnerBackColorStyle,

								beforeBackColorStyle,

								innerBackColorStyle,
								backColorStyle, // html, body background-color

								customFontcss, // @font-face
								customFont + fontWeightstyle, // html, body
																// font-family

								beforefontcolor,
								bodystyle, // text-align
								lineheightstyle, // paragraph style
								marginstyle, // paragraph style
								pIndent, // paragraph style

								imgmaxsizeandignoredup,
								marginValue, // body style margin
								marginValue, // body style margin

								makeHeadHtml.getImageStyle(), // make fit image

								bodytag, // body
								bodytemp // contenthtml
								);
			} else {

				ret = String
						.format(makeHeadHtml.getHtml(fileContentsCount, fileContentsHeight,
								pbIsPortrait, pbIsRightMargin, true,
								mpageContentsScroll),

								headtemp, // head

								backColorStyle, // backcolor
								widthstyle, // width, height

								innerBackColorStyle,
								beforeBackColorStyle,

								backColorStyle,

								beforefontcolor,
								"",
								bodytag, // body
								bodytemp // contenthtml
								);

			}

		} catch (Exception e) {

			ret = "";
		}

		// U+FEFF marks that survive in the content are stripped from the final page.
		if (ret.contains("\uFEFF")) {
			return ret.replaceAll("\uFEFF", "");
		}

		return ret;
	}
	
	

	/**
	 * Overwrites the file in the platform's default charset. Failures are printed and not
	 * rethrown.
	 */
	public void writeFile(String path, String content) {
		try {
			File file = new File(path);

			FileWriter writer = new FileWriter(file, false);
			try {
				writer.write(content);
				writer.flush();
			} finally {
				writer.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Resolves each linked stylesheet against the page path and rewrites it in place
	private void rewriteCssLinks(Element head, String basePath) {

		// Only link elements typed text/css are handled. srcPath is the page's directory, so
		// basePath must contain a separator; otherwise substring throws.
		Elements links = head.getElementsByTag("link");

		String srcPath = basePath.substring(0, basePath.lastIndexOf(File.separator));
		String dstPath = "";
		
		for (Element e : links) {
			if (e.attr("type").equalsIgnoreCase("text/css")) {
				String href = e.attr("href");
				dstPath = "";
					
					// replace drops every "./" in the href, so "./css/a.css" resolves to the page
					// directory plus "css/a.css".
					if (href.startsWith("./")) {
						// subfolder
						href = href.replace("./", "");
						

						dstPath = srcPath + File.separator + href ;

					} else {
						
						
						// Each ".." segment in the href removes one trailing directory from the
						// page directory before the remaining href segments are appended. For page
						// "/b/OEBPS/Text/c1.xhtml" and href "../Styles/s.css", one ".." leaves
						// "/b/OEBPS/" as the base, and "Styles" and "s.css" follow.
						String[] srcList = srcPath.split(File.separator) ;
						String[] dstlist = href.split(File.separator) ;
						
						int uppath = 0 ;
						String rootPath = "" ; 
						
						for( String s : dstlist  ){
							if( s.equals("..")) uppath ++ ;
						}
					
						for( int i = 0 ; i < srcList.length - uppath ; i ++ ){
							rootPath = rootPath + srcList[i]+File.separator ;
						}
						for( int i = uppath ; i <dstlist.length ; i ++ ){
							if( dstlist.length != i) rootPath = rootPath + dstlist[i] +File.separator;
							else rootPath = rootPath + dstlist[i]   ; 
						}
					
						dstPath = rootPath ;
						
					}
					
					// Only a UTF-8 stylesheet of a non-DRM book whose canonical path lies inside
					// the book's home directory is read and rewritten. Any other is skipped and
					// left as it is.
					if (!isInsideHomeDir(dstPath)) {
						continue;
					}
					if ((this.drmHelper != null) && this.drmHelper.isDrm()) {
						continue;
					}
					String css = readCssFile(dstPath);
					if (css != null)
						writeFile(dstPath, css);
			}
		}
	}


	// Checks that a resolved path lies within the book's home directory
	private boolean isInsideHomeDir(String path) {
		// Canonical paths resolve ".." and symbolic links. Adding a trailing separator to the
		// prefix keeps "/x/book2" from counting as inside "/x/book". An IOException returns false,
		// so that link is skipped.
		try {
			String base = new File(String.valueOf(this.controller.getHomeDir())).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	
	/**
	 * Returns "" if the file can't be read, and null if it is not valid UTF-8. Removes
	 * -webkit-column-break-after rules up to the next "always;", and border-radius rules on one
	 * device model. Below API 19 it also removes margin declarations with percentage values.
	 */
	private static String readCssFile(String fileUri){
		
		byte[] cssBytes = BDBUtil.ReadFile(fileUri);
		
		String css = "";
		
		if (cssBytes != null) {
			try {
				// A fresh decoder reports malformed input as an exception instead of replacing it,
				// which is what lets the catch return null.
				css = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(cssBytes)).toString();
				css = css.replaceAll("(?i)-webkit-column-break-after.*?always;", "");
				
				if( android.os.Build.MODEL.equals("CREMA-0630L")){
					css = css.replaceAll("(?i)border-radius.*?em;", "");
				}

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					// Each matcher scans the text as it was when created, and every match is
					// removed from css as a literal string with all its occurrences. Since "."
					// stops at line ends, a match stays within one line.
					Pattern pattern1 = Pattern.compile("(margin\\s*:\\s*)(.*%.*)(\\s*;)");
					Matcher m1 = pattern1.matcher(css);

					while (m1.find()) {
						css = css.replace(m1.group(0), "");
					}

					Pattern pattern2 = Pattern.compile("(margin-top\\s*:\\s*)(.*%)(\\s*;)");
					Matcher m2 = pattern2.matcher(css);

					while (m2.find()) {
						css = css.replace(m2.group(0), "");
					}

					Pattern pattern3 = Pattern.compile("(margin-bottom\\s*:\\s*)(.*%)(\\s*;)");
					Matcher m3 = pattern3.matcher(css);

					while (m3.find()) {
						css = css.replace(m3.group(0), "");
					}
				}
			} catch (CharacterCodingException e) {
				// Bytes that are not valid UTF-8 give null, and the file is left as it is.
				return null;
			}
		}
		return css;
	}
	

	/**
	 * Only the empty case is guarded; an index out of range throws.
	 */
	public String MakePagePath(int pnPageIndex, Context context) {
		if (this.controller.ContentFileList.size() == 0) {
			return "";
		}

		String path = "";
		path = (String) this.controller.ContentFileList.get(pnPageIndex);

		return path;

	}

	public int GetContentFileCount() {
		return this.controller.ContentFileList.size();
	}

	/**
	 * Indexes past the end give "", but a negative index throws.
	 */
	public String getFilename(int idx) {

		if (this.controller.ContentFileList.size() == 0)
			return "";

		if (this.controller.ContentFileList.size() <= idx)
			return "";

		return (String) this.controller.ContentFileList.get(idx);
	}

	/**
	 * ALL, NCX and TOC are all served by the NCX parser and NAV by the NAV parser; NONE gives
	 * null.
	 */
	public Object getTocList() {

		if (this.tocType == BDBEPUBTocType.ALL) {
			return this.ncx.getTocList();
		} else if (this.tocType == BDBEPUBTocType.NCX) {
			return this.ncx.getTocList();
		} else if (this.tocType == BDBEPUBTocType.NAV) {
			return this.nav.getTocList();
		} else if (this.tocType == BDBEPUBTocType.TOC) {
			return this.ncx.getTocList();
		}

		return null;
	}

	public Object getToc(String fname) {
		if (this.tocType == BDBEPUBTocType.ALL) {
			return this.ncx.getToc(fname);
		} else if (this.tocType == BDBEPUBTocType.NCX) {
			return this.ncx.getToc(fname);
		} else if (this.tocType == BDBEPUBTocType.NAV) {
			return this.nav.getToc(fname);
		} else if (this.tocType == BDBEPUBTocType.TOC) {
			return this.ncx.getToc(fname);
		}

		return null;
	}

	/**
	 * Returns tocPath up to its last "/". With no "/" present, as before Parse sets a path,
	 * substring throws.
	 */
	public String getTocFilePath() {
		String path = tocPath;
		
		path = path.substring( 0,  path.lastIndexOf("/")) ; 
		
		return path ; 
	}

	public void setIsEbookDevice(boolean b) {

		this.ebookDevice = b;
	}

}
