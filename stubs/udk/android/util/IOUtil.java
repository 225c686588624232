package udk.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Stand-in for the PDF SDK's IOUtil (not in the tree): stream and size helpers. */
public class IOUtil {

	public static String readStringFromInputStream(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString(charset);
	}

	public static void writeStreamToFile(File file, InputStream in) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	/** A byte count as text, e.g. "1.5 KB". */
	public static String getFormatedSize(long size) {
		if (size < 1024) return size + " B";
		if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024d);
		return String.format(Locale.US, "%.1f MB", size / (1024d * 1024d));
	}
}
