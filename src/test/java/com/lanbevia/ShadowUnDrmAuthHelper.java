package com.lanbevia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native DRM library "undrmclient" behind UnDrmAuthHelper, which cannot be had
 * here (see ShadowUnDrmHelper): the licence document is never accepted and no book is ever
 * authorised or renewed, so the download and renewal paths show the app's own error messages.
 */
@Implements(UnDrmAuthHelper.class)
public class ShadowUnDrmAuthHelper {
    @Implementation
    public long initDRMProcess() {
        return ShadowUnDrmHelper.REFUSED;
    }

    @Implementation
    public long startAuthDRMProcess(String destPath, String token, boolean isOffline, boolean isDevThread) {
        return ShadowUnDrmHelper.REFUSED;
    }

    @Implementation
    public long reNewAuthDRMProcess(String destPath, String token) {
        return ShadowUnDrmHelper.REFUSED;
    }
}
