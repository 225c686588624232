// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the SDK's entry point, which loads that library. The stand-in holds no native library, so
// isLibraryLoaded() answers false and every SDK object refuses its work with
// OpsResult.LOAD_LIBRARY_ERROR through the SDK's own load-failure path; nothing is ever decrypted.
package com.zalvono.opsclientv2;

import android.content.Context;

public class Opens {
    private static final String NOT_AVAILABLE = "Native Library load fail: the DRM client library is not available.";

    public static void initialize(Context context) {
    }

    public static boolean isLibraryLoaded() {
        return false;
    }

    public static String GetLastErrorMsg() {
        return NOT_AVAILABLE;
    }

    public static long version() {
        return 0;
    }

    public static String versionText() {
        return "stand-in, no native library";
    }
}
