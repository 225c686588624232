// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: one link of a licence. The SDK fills it from a licence; the app reads none of it.
package com.zalvono.opsclientv2.model;

public class OpsLinkInfo {
    private String rel;
    private String href;
    private String title;
    private String type;
    private String hash;
    private int length;

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
