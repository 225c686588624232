/*
 * Exposes the EPub operations of OpsEpub_super as public methods: each override forwards straight
 * to the protected superclass method of the same name and adds no logic of its own. Construction
 * decides whether a native object exists. Later calls such as open, resource access and close run
 * against that native object, and each records its own error message and result code.
 */
package com.zalvono.opsclientv2;

import com.zalvono.opsclientv2.exception.OpsResourceException;
import com.zalvono.opsclientv2.exception.OpsSystemException;
import com.zalvono.opsclientv2.model.AuthHandler;

/**
 * Opens EPub Class.
 */
public class OpsEpub extends OpsEpub_super {

    /**
     * The superclass creates the native object with this mode only when the native library has
     * loaded; otherwise the pointer stays zero and every later call reports a load or pointer
     * error.
     */
    public OpsEpub(OpsOpenMode opsOpenMode) {
        super(opsOpenMode);
    }

    /**
     * Implicitly runs the superclass no-argument constructor, which opens in
     * OpsOpenMode.CommonOpen.
     */
    public OpsEpub() {
    }

    @Override
    public String getLastErrorMsg() {
        return super.getLastErrorMsg();
    }

    /**
     * Returns OpsResult.OK on success; on any other result the message is available through
     * getLastErrorMsg.
     */
    @Override
    public OpsResult open(String strPath) {
        return super.open(strPath);
    }

    @Override
    public boolean isOpen() {
        return super.isOpen();
    }

    @Override
    public boolean isOpensDRM() {
        return super.isOpensDRM();
    }

    @Override
    public boolean isEncrypted(String sResourcePath, OpsPathMode pathMode) {
        return super.isEncrypted(sResourcePath, pathMode);
    }

    @Override
    public boolean isEncrypted(String sResourcePath) {
        return super.isEncrypted(sResourcePath);
    }

    @Override
    public OpsLicenseDoc getLicenseDoc() throws OpsSystemException {
        return super.getLicenseDoc();
    }

    @Override
    public OpsResult setLicense(String sLicense, String sEpubPath) {
        return super.setLicense(sLicense, sEpubPath);
    }

    @Override
    public OpsResource openOPSResource(String sResourcePath, OpsPathMode pathMode) throws OpsSystemException, OpsResourceException {
        return super.openOPSResource(sResourcePath, pathMode);
    }

    @Override
    public OpsResource openOPSResource(String sResourcePath) throws OpsSystemException, OpsResourceException {
        return super.openOPSResource(sResourcePath);
    }

    @Override
    public OpsResource openSystemResource(String sResourcePath) throws OpsSystemException, OpsResourceException {
        return super.openSystemResource(sResourcePath);
    }

    @Override
    public OpsResult setAuthHandler(AuthHandler authHandler) {
        return super.setAuthHandler(authHandler);
    }

    @Override
    public OpsResult closeResource(OpsResource opsResource) {
        return super.closeResource(opsResource);
    }

    @Override
    public long version() {
        return super.version();
    }

    @Override
    public String versionText() {
        return super.versionText();
    }

    /**
     * Closes the native EPub but leaves the native object allocated; it is freed only when the
     * superclass finalizer runs.
     */
    @Override
    public OpsResult close() {
        return super.close();
    }
}
