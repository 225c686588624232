// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the permissions of a licence. The SDK fills it from a licence; the app reads none of it.
package com.zalvono.opsclientv2.model;

public class OpsLicensePermissions {
    private OpsLicenseRights all;

    public void setAll(OpsLicenseRights all) {
        this.all = all;
    }
}
