/*
 * Static helpers shared across the engine. They read and decrypt asset or file bytes, detect a
 * file's text encoding into two static fields, create per-book folders under the app's external
 * data directory, escape and unescape strings, resolve relative paths, convert BDBColor values and
 * query device and package facts. The folder helpers form a chain: each subfolder call goes
 * through CheckAndBasePath, then getAppDataDir, then getExternalDataDir, creating missing
 * directories and .nomedia markers along the way. The file and folder methods catch their own I/O
 * errors, print them, and return null or the path anyway instead of throwing.
 */
package com.lanbevia.runaengine.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;

import org.mozilla.intl.chardet.nsDetector;

public class BDBUtil {
	/**
	 * Result slots for DetectEncodingFromFile. Each call resets them to "UTF-8" and false, and the
	 * observer fills them, so they hold the most recent detection for every caller.
	 */
	public static String sEncoding = "UTF-8";
	public static boolean bEncodefound = false;

	public static final String CLASS = "BDBUtil";
	public static final boolean D = false;
	/**
	 * Log tag that the Java-unescape methods use when they log parse errors.
	 */
	public static final String TAG = "EPUBENGINE";

	final static public String BASE_PREFIX_BOOKMARK = "bhl";
	final static public String BASE_PREFIX_HIGHLIGHT = "bdbanno_";
	final static public String BASE_PREFIX_MEMO_HIGHLIGHT = "bmm";
	/**
	 * Subfolder and marker names used by the per-book path helpers below. Each subfolder gets its
	 * own .nomedia file.
	 */
	final static public String BASE_EXTRACT = ".book";
	final static public String BASE_NO_DEDIA = ".nomedia";
	final static public String BASE_TEMP_EXTRACT = ".tmp";
	final static public String BASE_CONFIG = ".config";
	final static public String BASE_CONFIG_FILE = ".cfg";

	/**
	 * Regex character classes; the brackets let each one go straight into replaceAll.
	 * SPECIAL_LETTER spans U+2500 to U+27FF.
	 */
	final static public String NON_BREAK_SPACE = "[\u00A0]";
	final static public String RIGHT_SINGLE_QUOTE = "[\u2019]";
	final static public String SPECIAL_LETTER = "[\u2500-\u27FF]";

	/**
	 * Reads the whole stream into memory and decrypts it with BDBResCryptor. Returns null when
	 * available() reports zero bytes, or when reading or decryption throws, because every
	 * exception is printed and swallowed here.
	 */
	public static byte[] ReadEncrypedAssetFile(InputStream inStream) {
		byte[] inbuffer = null;

		byte[] outbuffer = null;

		try {
			int len = 0;
			len = inStream.available();

			if (len == 0)
				return null;

			inbuffer = new byte[len];
			// available() only sizes the first buffer. The loop copies chunks until the end of the
			// stream, so the result is complete even if more bytes arrive than were reported.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
			int n;
			while ((n = inStream.read(inbuffer)) != -1) {
				bos.write(inbuffer, 0, n);
			}
			inbuffer = bos.toByteArray();

			// The stream is closed only on this success path. On the early null return or on an
			// exception it stays open.
			inStream.close();

			outbuffer = BDBResCryptor.decrypt(inbuffer);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return outbuffer;
	}

	/**
	 * These lookups find resources by name within the app's own package. getIdentifier returns 0
	 * when no resource of that name and type exists, so callers must check for 0.
	 */
	public static int getRawResourceId(Context context, String res) {
		return context.getResources().getIdentifier(res, "raw",
				context.getPackageName());
	}

	public static int getResLayout(Context context, String res) {
		return context.getResources().getIdentifier(res, "layout",
				context.getPackageName());
	}

	public static int getDrawableResourceId(Context context, String res) {
		return context.getResources().getIdentifier(res, "drawable",
				context.getPackageName());
	}

	public static int getResourceId(Context context, String res) {
		return context.getResources().getIdentifier(res, "id",
				context.getPackageName());
	}

	public static int getStringResourceId(Context context, String res) {
		return context.getResources().getIdentifier(res, "string",
				context.getPackageName());
	}

	/**
	 * Returns the dimen resource id, not its size; pass the id to a Resources getDimension method
	 * to get pixels.
	 */
	public static int getDimen(Context context, String res) {
		return context.getResources().getIdentifier(res, "dimen",
				context.getPackageName());
	}

	/**
	 * Builds <external storage root>/Android/data and creates it along with any missing parents.
	 * Only a null storage state yields null, so an unmounted state still returns the path, and so
	 * does a failed mkdirs.
	 */
	public static String getExternalDataDir(Context context) {
		String state = Environment.getExternalStorageState();

		if (state == null) {
			return null;
		}

		String PATH = Environment.getExternalStorageDirectory() + File.separator
				+ "Android/data";

		File PATH_FILE = new File(PATH);

		if (PATH_FILE.exists() != true)
			PATH_FILE.mkdirs();

		return PATH;
	}

	/**
	 * Appends the package name to the external data dir. A single-level mkdir is enough because
	 * getExternalDataDir has already created the parent.
	 */
	public static String getAppDataDir(Context context) {
		String state = Environment.getExternalStorageState();

		if (state == null) {
			return null;
		}

		String PATH = getExternalDataDir(context) + File.separator
				+ context.getPackageName();

		File PATH_FILE = new File(PATH);

		if (PATH_FILE.exists() != true)
			PATH_FILE.mkdir();

		return PATH;
	}

	/**
	 * Per-book root at <app data dir>/<bookid>. An empty .nomedia file inside tells the Android
	 * media scanner to skip the book's media. Creation failures are printed or ignored, and the
	 * path is returned anyway.
	 */
	public static String CheckAndBasePath(Context context, String bookid) {
		String state = Environment.getExternalStorageState();

		if (state == null) {
			return null;
		}

		String strAppDataDir = getAppDataDir(context);

		String PATH = strAppDataDir + File.separator + bookid;
		String NOMEDIA__PATH = strAppDataDir + File.separator + bookid
				+ File.separator + BDBUtil.BASE_NO_DEDIA;

		File PATH_FILE = new File(PATH);
		File NOMEDIA_PATH_FILE = new File(NOMEDIA__PATH);

		if (PATH_FILE.exists() != true)
			PATH_FILE.mkdir();

		if (NOMEDIA_PATH_FILE.exists() != true)
			try {
				NOMEDIA_PATH_FILE.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return PATH;
	}

	/**
	 * Per-book extraction folder at <book root>/.book. Calling CheckAndBasePath first makes sure
	 * the parent exists before the single-level mkdir. The .nomedia marker and the failure
	 * handling match the book root.
	 */
	public static String CheckAndBaseExtractPath(Context context, String bookid) {
		String state = Environment.getExternalStorageState();

		if (state == null) {
			return null;
		}

		String strBasePath = CheckAndBasePath(context, bookid);

		String PATH = strBasePath + File.separator + BDBUtil.BASE_EXTRACT;
		String NOMEDIA__PATH = strBasePath + File.separator
				+ BDBUtil.BASE_EXTRACT + File.separator + BDBUtil.BASE_NO_DEDIA;

		File PATH_FILE = new File(PATH);
		File NOMEDIA_PATH_FILE = new File(NOMEDIA__PATH);

		if (PATH_FILE.exists() != true)
			PATH_FILE.mkdir();

		if (NOMEDIA_PATH_FILE.exists() != true)
			try {
				NOMEDIA_PATH_FILE.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return PATH;
	}

	/**
	 * Same pattern as the extraction folder, for the temporary folder <book root>/.tmp.
	 */
	public static String CheckAndBaseExtractTempPath(Context context,
			String bookid) {
		String state = Environment.getExternalStorageState();

		if (state == null) {
			return null;
		}

		String strBasePath = CheckAndBasePath(context, bookid);

		String PATH = strBasePath + File.separator + BDBUtil.BASE_TEMP_EXTRACT;
		String NOMEDIA__PATH = strBasePath + File.separator
				+ BDBUtil.BASE_TEMP_EXTRACT + File.separator
				+ BDBUtil.BASE_NO_DEDIA;

		File PATH_FILE = new File(PATH);
		File NOMEDIA_PATH_FILE = new File(NOMEDIA__PATH);

		if (PATH_FILE.exists() != true)
			PATH_FILE.mkdir();

		if (NOMEDIA_PATH_FILE.exists() != true)
			try {
				NOMEDIA_PATH_FILE.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return PATH;
	}

	/**
	 * Same pattern, for the settings folder <book root>/.config.
	 */
	public static String CheckAndBaseConfigPath(Context context, String bookid) {
		String state = Environment.getExternalStorageState();

		if (state == null) {
			return null;
		}

		String strBasePath = CheckAndBasePath(context, bookid);

		String PATH = strBasePath + File.separator + BDBUtil.BASE_CONFIG;
		String NOMEDIA__PATH = strBasePath + File.separator
				+ BDBUtil.BASE_CONFIG + File.separator + BDBUtil.BASE_NO_DEDIA;

		File PATH_FILE = new File(PATH);
		File NOMEDIA_PATH_FILE = new File(NOMEDIA__PATH);

		if (PATH_FILE.exists() != true)
			PATH_FILE.mkdir();

		if (NOMEDIA_PATH_FILE.exists() != true)
			try {
				NOMEDIA_PATH_FILE.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return PATH;
	}

	/**
	 * True for both files and directories.
	 */
	public static boolean IsFileExist(String strFilePath) {
		File filePath = new File(strFilePath);

		if (filePath != null && filePath.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns null for an empty or missing file; otherwise returns a buffer sized by available()
	 * when the file is opened. The finally block closes the stream on every exit, including the
	 * early empty-file return.
	 */
	public static byte[] ReadFile(String strFileFullPath) {

		byte[] inbuffer = null;

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(strFileFullPath);
			int len = 0;
			len = fis.available();

			if (len == 0)
				return null;

			inbuffer = new byte[len];
			while (fis.read(inbuffer) != -1) {
				;
			}

			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return inbuffer;
	}

	/**
	 * Guesses a file's charset with the jchardet detector and returns whether the observer
	 * reported one; sEncoding then holds the name. Because results go through static fields, the
	 * latest call's result replaces the earlier one for all readers.
	 */
	public static boolean DetectEncodingFromFile(String strFileFullPath) {
		boolean found = false;
		nsDetector det = new nsDetector(0);

		// Reset before detection so that a previous call's result cannot carry over into this one.
		bEncodefound = false;
		sEncoding = "UTF-8";

		byte[] buf = new byte[1024];

		// The observer stores the detected charset in bEncodefound / sEncoding.
		CharsetObserver cdo = new CharsetObserver();

		det.Init(cdo);

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(strFileFullPath);

			boolean done = false;
			boolean isAscii = true;

			int len;
			// Reads in 1 KB chunks. While every chunk so far is ASCII, the detector is not fed at
			// all, so a pure-ASCII file reaches DataEnd without any DoIt call. Once a non-ASCII
			// chunk appears, isAscii stays false and that chunk and later ones are fed until DoIt
			// reports done.
			while ((len = fis.read(buf, 0, buf.length)) != -1) {

				// Check if the stream is only ascii.
				if (isAscii)
					isAscii = (det.isAscii(buf, len));

				// Stops reading as soon as the observer has fired; no more input is needed.
				if (bEncodefound) {
					found = true;
					break;
				}

				if (!isAscii && !done) {
					done = det.DoIt(buf, len, false);
				}
			}

			det.DataEnd();

			// Asks for probable charsets only when no definite match has arrived. found still
			// reflects only what the observer set.
			if (!bEncodefound) {
				det.getProbableCharsets();
			}
			found = bEncodefound;

			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return found;
	}

	/**
	 * Stream version of ReadFile. It copies until the end of the stream instead of trusting
	 * available(), and closes the stream after a complete read. Returns null if available() is
	 * zero at the start or if an IOException occurs.
	 */
	public static byte[] ReadFile(InputStream inStream) {

		byte[] inbuffer = null;

		try {
			int len = 0;
			len = inStream.available();

			if (len == 0)
				return null;

			inbuffer = new byte[len];
			ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
			int n;
			while ((n = inStream.read(inbuffer)) != -1) {
				bos.write(inbuffer, 0, n);
			}
			inbuffer = bos.toByteArray();

			inStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return inbuffer;
	}

	/**
	 * Percent-encodes a string in the style of JavaScript escape(). Digits and cased letters in
	 * any script (for example é) stay literal. Other chars below 256 become %hh and the rest
	 * become %uhhhh, in lowercase hex. Example: "a b\n中" gives "a%20b%0a%u4e2d". A null input
	 * gives an empty string.
	 */
	public static String escape(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sbuf = new StringBuffer();
		int len = s.length();
		// The worst case is six output chars per input char (%uhhhh), so the buffer never grows.
		sbuf.ensureCapacity(len * 6);
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if (Character.isDigit(ch) || Character.isLowerCase(ch)
					|| Character.isUpperCase(ch)) {
				sbuf.append(ch);
			} else if (ch < 256) {
				sbuf.append("%");
				if (ch < 16) {
					sbuf.append("0");
				}
				sbuf.append(Integer.toString(ch, 16));
			} else {
				sbuf.append("%u");
				// Chars in this branch are at least 0x100, so they have three or four hex digits,
				// and one padding zero always makes four.
				if (ch < 0x1000) {
					sbuf.append("0");
				}
				sbuf.append(Integer.toString(ch, 16));
			}
		}
		return sbuf.toString();
	}

	/**
	 * Reverses escape. %hh and %uhhhh are decoded with fixed widths, and everything else is copied
	 * through in runs up to the next %. Malformed input throws: a trailing % gives
	 * StringIndexOutOfBoundsException and non-hex digits give NumberFormatException. A null input
	 * throws NullPointerException.
	 */
	public static String unescape(String s) {
		StringBuffer sbuf = new StringBuffer();
		sbuf.ensureCapacity(s.length());
		int i = 0;
		int len = s.length();
		while (i < len) {
			int ch;

			int st = s.indexOf("%", i);
			if (st == i) {

				if (s.charAt(i + 1) == 'u') {
					ch = Integer
							.parseInt(s.substring(i + 2, i + 6), 16);
					sbuf.append((char) ch);
					i += 6;
				} else {
					ch = Integer.parseInt(s.substring(i + 1, i + 3), 16);
					sbuf.append((char) ch);
					i += 3;
				}
			} else if (st != -1) {
				sbuf.append(s.substring(i, st));
				i = st;
			} else {
				sbuf.append(s.substring(i));
				i = len;
			}
		}
		return sbuf.toString();
	}

	/**
	 * Turns the hexadecimal character references for > and < into named entities. Both hex-digit
	 * cases are handled, but only in the exact four-digit forms, so &#x3e; is left unchanged.
	 */
	public static String EncodeEntityFromXML(String text) {
		String newText = text.replace("&#x003e;", "&gt;");
		newText = newText.replace("&#x003c;", "&lt;");
		newText = newText.replace("&#x003E;", "&gt;");
		newText = newText.replace("&#x003C;", "&lt;");
		return newText;
	}

	/**
	 * True when the installed package has FLAG_DEBUGGABLE set. A failed package lookup counts as
	 * not debuggable.
	 */
	public static boolean isDebuggable(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null
				&& (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Reads the platform's navigation_bar_height dimen from the android package, in pixels, and
	 * returns 0 if the platform defines none. The value is the configured size, whether or not a
	 * bar is shown.
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * Counts the device as a tablet when its shorter side is at least 3 inches after integer
	 * division. For example, 1080 px at 420 dpi gives 2 (not a tablet), and 1600 px at 320 dpi
	 * gives 5 (a tablet).
	 */
	public static boolean isTablet(Context context) {
		int minValue = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources()
				.getDisplayMetrics().heightPixels);
		minValue /= context.getResources().getDisplayMetrics().densityDpi;
		return (minValue > 2);
	}

	/**
	 * Color.rgb produces an opaque ARGB int, with alpha 0xFF.
	 */
	public static int rgb(BDBColor color) {
		int c = 0;
		c = Color.rgb(color.Red, color.Green, color.Blue);
		return c;
	}

	/**
	 * Same as rgb, but uses the caller's alpha, which is expected to be in 0-255.
	 */
	public static int rgba(BDBColor color, int alpha) {
		int color32 = Color.argb(alpha, color.Red, color.Green, color.Blue);
		return color32;
	}
	/**
	 * Averages the colours of the top-left corner, at most 7x7 pixels, and ignores alpha. Each
	 * channel is summed while still in its bit position, so the shift happens after the division:
	 * red values 0x10 and 0x20 sum to 0x300000, divide to 0x180000 and shift to 0x18. A bitmap
	 * with zero width or height makes count 0, and the division then throws ArithmeticException.
	 */
	public static int getAverageColor(final Bitmap bitmap) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		bw = Math.min(bw, 7);
		bh = Math.min(bh, 7);
		long r = 0;
		long g = 0;
		long b = 0;
		for (int x=0; x < bw; x++) {
			for (int y=0; y < bh; y++) {
				int color = bitmap.getPixel(x, y);
				r += (color & 0x00ff0000);
				g += (color & 0x0000ff00);
				b += (color & 0x000000ff);
			}
		}
		int count = bw*bh;
		r = r/count;
		g = g/count;
		b = b/count;

		int rgb = Color.rgb((int)(r>>16 & 0xFF), (int)(g>>8 & 0xFF), (int)(b & 0xFF));
		return rgb;
	}

	/**
	 * JavaScript string escapes are decoded with the same rules as Java ones.
	 */
	public static String unescapeJavaScript(String javascript) {
		return unescapeJava(javascript);
	}

	/**
	 * Returns null for a null input, and also on an IOException from the writer, which is logged.
	 */
	public static String unescapeJava(String str) {
		if (str == null) {
			return null;
		}
		try {
			StringWriter writer = new StringWriter(str.length());
			unescapeJava(writer, str);
			return writer.toString();
		} catch (IOException ioe) {
			Log.e(TAG, ioe.getMessage());
			return null;
		}
	}

	public static void unescapeJava(Writer out, String str) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("The Writer must not be null");
		}
		if (str == null) {
			return;
		}
		int sz;
		sz = str.length();
		StringBuilder unicode = new StringBuilder(4);
		boolean hadSlash = false;
		boolean inUnicode = false;
		for (int i = 0; i < sz; i++) {
			char ch = str.charAt(i);
			if (inUnicode) {

				unicode.append(ch);
				// Once four digits are collected, the code emits the char, or logs and discards
				// the digits if they are not hex, then resumes normal scanning. If the string ends
				// before four digits arrive, the collected digits are dropped silently.
				if (unicode.length() == 4) {

					try {
						int value = Integer.parseInt(unicode.toString(), 16);
						out.write((char) value);
						unicode.setLength(0);
						inUnicode = false;
						hadSlash = false;
					} catch (NumberFormatException nfe) {
						Log.e(TAG, "Unable to parse unicode value: "
								+ unicode + "\n" + nfe);
						unicode.setLength(0);
						inUnicode = false;
						hadSlash = false;
					}
				}
				continue;
			}
			if (hadSlash) {
				hadSlash = false;
				switch (ch) {
				case '\\':
					out.write('\\');
					break;
				case '\'':
					out.write('\'');
					break;
				case '\"':
					out.write('"');
					break;
				case 'r':
					out.write('\r');
					break;
				case 'f':
					out.write('\f');
					break;
				case 't':
					out.write('\t');
					break;
				case 'n':
					out.write('\n');
					break;
				case 'b':
					out.write('\b');
					break;
				case 'u': {
					// the next four characters are a hex unicode value
					inUnicode = true;
					break;
				}
				default:
					out.write(ch);
					break;
				}
				continue;
			} else if (ch == '\\') {
				hadSlash = true;
				continue;
			}
			out.write(ch);
		}
		// A backslash at the very end has nothing to escape, so it is written as is.
		if (hadSlash) {
			out.write('\\');
		}

	}

	/**
	 * Resolves a relative path against parentPath. A path that starts with ./ or contains no .. is
	 * appended after every ./ is removed. Otherwise each .. token removes one trailing parent
	 * segment, and the tokens from index nCount on are appended, which assumes that all .. tokens
	 * come first. Example: parent /a/b/c and ../d/e.html give /a/b/d/e.html.
	 */
	public static String MakeFolder(String parentPath, String path) {
		boolean sibling = (path.startsWith("./"));

		if (sibling || (path.indexOf("..") == -1)) {
			return parentPath + File.separator + path.replace("./", "");
					
		} else {
			// split takes a regex. With / as the separator, an absolute parent yields a leading
			// empty token, which brings back the leading separator when the parts are joined
			// again.
			String[] parentPaths = parentPath.split(File.separator);
			String[] paths = path.split(File.separator);
			
			int nCount = 0;
			String strTmp = "";

			for (String token : paths)
			{
				if (token.equals("..")) nCount++;
			}
			for (int i = 0; i < parentPaths.length-nCount; i++) strTmp += parentPaths[i] + File.separator;
			for (int i = nCount; i < paths.length; i++) { 
				if (paths.length -1 != i) strTmp += paths[i] + File.separator;
				else strTmp += paths[i];
			}
			return strTmp;
		}


	}
}
