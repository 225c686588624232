package udk.android.jni;

/**
 * Stand-in for the PDF SDK's NativeLibraryService (not in the tree): the loader of the SDK's native library,
 * which cannot be had here. Under Robolectric this package is instrumented (robolectric.properties), so
 * loadLibrary does nothing and the natives of the classes listed there return default values.
 */
public class NativeLibraryService {
	private static Boolean jsLoaded;

	/** Loads the native JavaScript engine once; false when it is not there. */
	public static synchronized boolean initEzpdfJs() {
		if (jsLoaded == null) {
			try {
				System.loadLibrary("udkjs");
				jsLoaded = true;
			} catch (UnsatisfiedLinkError e) {
				jsLoaded = false;
			}
		}
		return jsLoaded;
	}
}
