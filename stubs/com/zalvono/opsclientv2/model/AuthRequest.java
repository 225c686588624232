// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: an authentication request, which the app fills with its items and finishes.
package com.zalvono.opsclientv2.model;

import java.util.EnumMap;
import java.util.Map;

public class AuthRequest {
    private final AuthType type;
    private final Map<AuthKey, String> items = new EnumMap<>(AuthKey.class);
    private boolean finished;

    public AuthRequest(AuthType type) {
        this.type = type;
    }

    public AuthType getType() {
        return type;
    }

    public void addAuthItem(AuthKey key, String value) {
        items.put(key, value);
    }

    public void finishRequest() {
        finished = true;
    }
}
