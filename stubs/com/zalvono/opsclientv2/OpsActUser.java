// Stand-in for the DRM client SDK (com.zalvono.opsclientv2), whose native library cannot be had
// here: the user's activation with the DRM provider and the user's certificate. Activation needs the
// native library and the provider's server, so it is always refused and no certificate is given.
package com.zalvono.opsclientv2;

public class OpsActUser {
    public enum CertType {
        USER
    }

    private final String providerId;

    public OpsActUser(String providerId) {
        this.providerId = providerId;
    }

    public OpsResult hasActivation(String userId) {
        return OpsResult.LOAD_LIBRARY_ERROR;
    }

    public OpsResult doActivation(String userId, String activationUrl, int port) {
        return OpsResult.LOAD_LIBRARY_ERROR;
    }

    public String getCertificate(CertType type, String userId) {
        return null;
    }

    public String getLastErrorMsg() {
        return Opens.GetLastErrorMsg() + " (provider " + providerId + ")";
    }
}
