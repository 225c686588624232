package com.lanbevia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native DRM library "undrmclient" behind UnDrmHelper, which cannot be had here.
 * Registered in robolectric.properties (shadows=), with UnDrmHelper listed under
 * instrumentedPackages so that its System.loadLibrary is a no-op. A licence server's stand-in
 * never grants: every call refuses, so the app shows its own DRM error message, and no content is
 * ever decrypted. DRM-free books never call these methods.
 */
@Implements(UnDrmHelper.class)
public class ShadowUnDrmHelper {
    /**
     * The answer of every refused call: the error form of UnDrmAuthHelper.BDB_S_XML_ERR_NONE (the
     * licence document was not accepted), which Util.getUndrmErrormessage maps to
     * Error_drm_message03.
     */
    public static final long REFUSED = 0xC1120C00L;

    @Implementation
    public long initBook(String destPath, String token, boolean isOffline, boolean isKeepDrm, boolean isDevThread) {
        return REFUSED;
    }

    @Implementation
    public long unInitBook(String destPath, String token, boolean isKeepDrm) {
        return REFUSED;
    }

    @Implementation
    public long startDrmProcess(String filePath) {
        return REFUSED;
    }

    @Implementation
    public long IsReadable(String destPath, String token, boolean isKeepKey) {
        return REFUSED;
    }

    @Implementation
    public byte[] getFileContent(String filePath) {
        return null;
    }
}
