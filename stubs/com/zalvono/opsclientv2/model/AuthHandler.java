// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the app's answer to the SDK's authentication request.
package com.zalvono.opsclientv2.model;

public interface AuthHandler {
    void authentication(AuthRequest request);
}
