package udk.android.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Stand-in for the PDF SDK's FileAccessUtil (not in the tree): in-place file edits. */
public class FileAccessUtil {

	/** Overwrites the last occurrence of a byte sequence in the file with one of the same length. */
	public static boolean replaceLast(String path, byte[] find, byte[] replace) throws IOException {
		RandomAccessFile file = new RandomAccessFile(new File(path), "rw");
		try {
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			for (int i = data.length - find.length; i >= 0; i--) {
				int k = 0;
				while (k < find.length && data[i + k] == find[k]) k++;
				if (k == find.length) {
					file.seek(i);
					file.write(replace, 0, Math.min(replace.length, find.length));
					return true;
				}
			}
			return false;
		} finally {
			file.close();
		}
	}
}
