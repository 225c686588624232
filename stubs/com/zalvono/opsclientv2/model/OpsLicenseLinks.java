// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the links of a licence. The SDK fills it from a licence; the app reads none of it.
package com.zalvono.opsclientv2.model;

public class OpsLicenseLinks {
    private OpsLinkInfo hint;
    private OpsLinkInfo publication;

    public void setHint(OpsLinkInfo hint) {
        this.hint = hint;
    }

    public void setPublication(OpsLinkInfo publication) {
        this.publication = publication;
    }
}
