// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the SDK's error.
package com.zalvono.opsclientv2.exception;

public class OpsResourceException extends RuntimeException {
    public OpsResourceException(String message) {
        super(message);
    }
}
