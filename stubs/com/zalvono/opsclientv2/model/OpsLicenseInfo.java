// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the provider part of a licence. The SDK fills it from a licence; the app reads none of it.
package com.zalvono.opsclientv2.model;

public class OpsLicenseInfo {
    private String licenseId;
    private String providerURI;
    private String issued;
    private String updated;

    public void setlicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setProviderURI(String providerURI) {
        this.providerURI = providerURI;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
