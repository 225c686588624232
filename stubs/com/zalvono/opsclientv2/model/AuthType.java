// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the kind of an authentication request.
package com.zalvono.opsclientv2.model;

public enum AuthType {
    OPENS
}
