// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the SDK's error.
package com.zalvono.opsclientv2.exception;

public class OpsSystemException extends RuntimeException {
    public OpsSystemException(String message) {
        super(message);
    }
}
