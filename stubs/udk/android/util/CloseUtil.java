package udk.android.util;

import java.io.Closeable;

/** Stand-in for the PDF SDK's CloseUtil (not in the tree): closes without throwing. */
public class CloseUtil {

	public static void close(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (Exception e) {
			LogUtil.d(e);
		}
	}
}
