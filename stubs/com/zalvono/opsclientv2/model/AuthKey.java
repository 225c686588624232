// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the items an authentication request asks for.
package com.zalvono.opsclientv2.model;

public enum AuthKey {
    PROVIDER_ID,
    USER_ID
}
