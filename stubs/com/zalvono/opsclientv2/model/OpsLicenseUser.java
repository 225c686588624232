// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the user part of a licence. The SDK fills it from a licence; the app reads none of it.
package com.zalvono.opsclientv2.model;

public class OpsLicenseUser {
    private String id;
    private String email;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
