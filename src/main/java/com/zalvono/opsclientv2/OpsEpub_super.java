/*
 * Wraps a native EPub object held as a long pointer and turns native results into OpsResult
 * values, error fields or exceptions. The constructor creates the object when the library is
 * loaded. Each public operation first checks the library flag and the pointer, then clears
 * mErrorMessage, calls the native function and, on failure, refills the error fields from the
 * native side. getLastErrorMsg relies on that clearing, because it asks the native code only when
 * the message is empty. A static handler, shared by every instance, receives authentication
 * requests, and the finalizer frees the native object.
 */
package com.zalvono.opsclientv2;

import com.zalvono.opsclientv2.exception.OpsResourceException;
import com.zalvono.opsclientv2.exception.OpsSystemException;
import com.zalvono.opsclientv2.model.AuthHandler;
import com.zalvono.opsclientv2.model.AuthRequest;

import java.io.File;

public class OpsEpub_super {
    private static final String TAG = OpsEpub_super.class.getName();
    /**
     * Static, so the latest setAuthHandler call on any instance replaces the handler for all
     * instances.
     */
    private static AuthHandler mAuthHandler = null;
    /**
     * Zero means there is no native object; every operation tests for this before calling native
     * code.
     */
    protected long mNativePtr;
    protected boolean mClosed;
    private boolean mLoadedLibrary;
    /**
     * Used only by finalize, to guard releasing the pointer.
     */
    protected final Object criticalSectionSynchronizedLock;
    protected String mPath;
    protected String mErrorMessage;
    protected OpsResult mErrorValue;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        synchronized (criticalSectionSynchronizedLock) {
            // Zeroing the pointer after release makes a second pass through this block do nothing.
            if (this.mNativePtr != 0L) {
                releaseNativePointer(this.mNativePtr);
                this.mNativePtr = 0L;
                mClosed = true;
            }
        }
    }

    protected OpsEpub_super(OpsOpenMode openMode) {
        this.mClosed = false;
        this.mLoadedLibrary = false;
        this.criticalSectionSynchronizedLock = new Object();
        this.mPath = "";
        this.mNativePtr = 0L;
        this.mErrorMessage = "";
        this.mErrorValue = OpsResult.NONE;
        // If the library is missing, the pointer stays 0L and the message is copied from Opens, so
        // callers see why.
        this.mLoadedLibrary = Opens.isLibraryLoaded();
        if(this.mLoadedLibrary) {
            this.mNativePtr = nativeCreateObject(openMode.ordinal());
        } else {
            this.mErrorMessage = Opens.GetLastErrorMsg();
        }
    }

    protected String getLastErrorMsg() {
        if(!this.mLoadedLibrary) {
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            this.mErrorMessage = "Native Library load fail.";
            return this.mErrorMessage;
        } else if(this.mNativePtr == 0L) {
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            this.mErrorMessage = "Native object pointer is invalid.";
            return this.mErrorMessage;
        } else {
            // The message acts as a cache: operations set it to "" before their native call, so an
            // empty message means the native side has to be queried for a fresh code and text.
            if(this.mErrorMessage.isEmpty()) {
                this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
                this.mErrorMessage = nativeGetLastErrorMsg(this.mNativePtr);
            }

            return this.mErrorMessage;
        }
    }

    protected boolean isOpen() {
        if(!this.mLoadedLibrary) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return false;
        } else if(this.mNativePtr == 0L) {
            this.mErrorMessage = "Native object pointer is invalid.";
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return false;
        } else {
            this.mErrorMessage = "";
            boolean sResult = nativeIsOpen(this.mNativePtr);
            if(!sResult) {
                // The message was just cleared, so this call fetches the native error text and
                // code.
                this.mErrorMessage = getLastErrorMsg();
                this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
            }

            return sResult;
        }
    }

    /**
     * Forwards the request to the handler stored by setAuthHandler, and drops it if none was ever
     * set.
     */
    private static void handleAuth(AuthRequest request) {
        if (mAuthHandler != null) {
            mAuthHandler.authentication(request);
        }
    }

    protected OpsEpub_super() {
        this(OpsOpenMode.CommonOpen);
    }

    protected OpsResult open(String strPath) {
        // The path is stored before any check, so it is recorded even when opening fails.
        this.mPath = strPath;

        if (!mLoadedLibrary) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return mErrorValue;
        } else if (mNativePtr == 0L) {
            this.mErrorMessage = "Native object pointer is invalid.";
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return mErrorValue;
        } else {
            this.mErrorMessage = "";
            long sResult = nativeOpenPath(strPath, this.mNativePtr);
            // A non-OK result sets only the message, through getLastErrorMsg; the returned value
            // itself carries the failure code.
            OpsResult sResultObj = OpsResult.toObject(sResult);
            if (sResultObj != OpsResult.OK) {
                this.mErrorMessage = getLastErrorMsg();
            }

            return sResultObj;
        }
    }

    protected boolean isOpensDRM() {
        if(!this.mLoadedLibrary) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return false;
        } else if(this.mNativePtr == 0L) {
            this.mErrorMessage = "Native object pointer is invalid.";
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return false;
        } else {
            this.mErrorMessage = "";
            boolean sResult = nativeisOpensDRM(this.mNativePtr);
            if(!sResult) {
                this.mErrorMessage = getLastErrorMsg();
                this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
            }

            return sResult;
        }
    }

    protected boolean isEncrypted(String sResourcePath, OpsPathMode pathMode) {
        // A null or empty path returns false and sets only the message, leaving mErrorValue
        // unchanged.
        if(sResourcePath != null && !sResourcePath.isEmpty()) {
            if(!this.mLoadedLibrary) {
                this.mErrorMessage = "Native Library load fail.";
                this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
                return false;
            } else if(this.mNativePtr == 0L) {
                this.mErrorMessage = "Native object pointer is invalid.";
                this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
                return false;
            } else {
                this.mErrorMessage = "";
                boolean sResult = nativeisEncrypted(this.mNativePtr, sResourcePath, pathMode.ordinal());
                // false is returned both for an unencrypted resource and for a failed check; in
                // this branch the native error code and message are loaded either way.
                if(!sResult) {
                    this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
                    this.mErrorMessage = getLastErrorMsg();
                }

                return sResult;
            }
        } else {
            this.mErrorMessage = "Input argument resourcePath is null or empty. ";
            return false;
        }
    }

    protected boolean isEncrypted(String sResourcePath) {
        // Defaults to OpsPathMode.Relative.
        return this.isEncrypted(sResourcePath, OpsPathMode.Relative);
    }

    protected OpsLicenseDoc getLicenseDoc() throws OpsSystemException {
        // Load and pointer problems are thrown as OpsSystemException here instead of being
        // returned, while a native failure returns null with the error fields set.
        if(!this.mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        } else if(this.mNativePtr == 0L) {
            throw new OpsSystemException("Native object pointer is invalid.");
        } else {
            this.mErrorMessage = "";
            OpsLicenseDoc sResult = nativeGetLicenseDoc(this.mNativePtr);
            if(sResult == null) {
                this.mErrorMessage = getLastErrorMsg();
                this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
            }

            return sResult;
        }
    }


    protected OpsResult setLicense(String sLicense, String sEpubPath) {
        // Checks run in this order: license text, EPub path, file existence, then library and
        // pointer, so bad input is reported even when the library is missing.
        if(sLicense != null && !sLicense.isEmpty()) {
            if(sEpubPath != null && !sEpubPath.isEmpty()) {
                File sPycFile = new File(sEpubPath);
                if(!sPycFile.exists()) {
                    this.mErrorMessage = "Epub file is not exist. path: " + sEpubPath;
                    return OpsResult.INVALID_INPUT;
                } else if(!this.mLoadedLibrary) {
                    this.mErrorMessage = "Native Library load fail.";
                    this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
                    return this.mErrorValue;
                } else if(this.mNativePtr == 0L) {
                    this.mErrorMessage = "Native object pointer is invalid.";
                    this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
                    return this.mErrorValue;
                } else {
                    this.mErrorMessage = "";
                    int sResult = nativeSetLicenseValue(this.mNativePtr, sLicense, sEpubPath);
                    // A nonzero native code is a failure; for a code of 5 the message becomes "5 /
                    // " followed by the native error text, and mErrorValue is
                    // OpsResult.toObject(5).
                    if(sResult != 0) {
                        this.mErrorMessage = String.valueOf(sResult) + " / " + getLastErrorMsg();
                        this.mErrorValue = OpsResult.toObject(sResult);
                        return this.mErrorValue;
                    } else {
                        return OpsResult.OK;
                    }
                }
            } else {
                this.mErrorMessage = "Input value epubpath is null or empty. ";
                return OpsResult.INVALID_INPUT;
            }
        } else {
            this.mErrorMessage = "Input value license is null or empty. ";
            return OpsResult.INVALID_INPUT;
        }
    }

    protected OpsResource openOPSResource(String sResourcePath, OpsPathMode pathMode) throws OpsSystemException, OpsResourceException {
        if(!this.mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        } else if(this.mNativePtr == 0L) {
            throw new OpsSystemException("Native object pointer is invalid.");
        } else {
            this.mErrorMessage = "";
            // A null from native is turned into an OpsResourceException that carries the native
            // error message.
            OpsResource sResult = nativeOpenOPSResource(this.mNativePtr, sResourcePath, pathMode);
            if(sResult == null) {
                this.mErrorMessage = getLastErrorMsg();
                this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
                throw new OpsResourceException(this.mErrorMessage);
            } else {
                return sResult;
            }
        }
    }

    protected OpsResource openOPSResource(String sResourcePath) throws OpsSystemException, OpsResourceException {
        // Defaults to OpsPathMode.Relative.
        return this.openOPSResource(sResourcePath, OpsPathMode.Relative);
    }

    protected OpsResource openSystemResource(String sResourcePath) throws OpsSystemException, OpsResourceException {
        if(!this.mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        } else if(this.mNativePtr == 0L) {
            throw new OpsSystemException("Native object pointer is invalid.");
        } else {
            this.mErrorMessage = "";
            // Same pattern as openOPSResource: a null result throws OpsResourceException with the
            // native message.
            OpsResource sResult = nativeOpenSystemResource(this.mNativePtr, sResourcePath);
            if(sResult == null) {
                this.mErrorMessage = getLastErrorMsg();
                this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
                throw new OpsResourceException(this.mErrorMessage);
            } else {
                return sResult;
            }
        }
    }

    protected OpsResult setAuthHandler(AuthHandler authHandler) {
        // A null handler returns INVALID_INPUT without touching the error fields or the stored
        // handler.
        if (authHandler == null) {
            return OpsResult.INVALID_INPUT;
        }
        if (!mLoadedLibrary) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return mErrorValue;
        }
        if (mNativePtr == 0L) {
            this.mErrorMessage = "Native object pointer is invalid.";
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return mErrorValue;
        }
        this.mErrorMessage = "";
        // The handler is stored before native registration, so it is already in place when the
        // native side starts sending requests.
        mAuthHandler = authHandler;
        nativeSetAuthHandler(this.mNativePtr);
        return OpsResult.OK;
    }

    protected OpsResult close() {
        if(!this.mLoadedLibrary) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return this.mErrorValue;
        } else if(this.mNativePtr == 0L) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return this.mErrorValue;
        } else {
            this.mErrorMessage = "";
            // The pointer is kept and mClosed stays unchanged; only finalize releases the object.
            long sResult = nativeClose(this.mNativePtr);
            return OpsResult.toObject(sResult);
        }
    }

    protected OpsResult closeResource(OpsResource opsResource) {
        if(opsResource == null) {
            this.mErrorMessage = "OpsResource is null.";
            this.mErrorValue = OpsResult.INVALID_INPUT;
            return this.mErrorValue;
        } else if(!this.mLoadedLibrary) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return this.mErrorValue;
        } else if(this.mNativePtr == 0L) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return this.mErrorValue;
        } else {
            this.mErrorMessage = "";
            // The resource's own native pointer identifies it to the native close call.
            long sRetCode = nativecloseResource(this.mNativePtr, opsResource.getNativePtr());
            OpsResult sResult = OpsResult.toObject(sRetCode);
            // Cleared whatever the native code returned, so the resource no longer refers to the
            // native object.
            opsResource.mNativePtr = 0L;
            return sResult;
        }
    }

    protected long version() {
        // Reads the version from the library-wide Opens class; it does not need the library-loaded
        // flag or the native pointer.
        return Opens.version();
    }

    protected String versionText() {
        return Opens.versionText();
    }

    // Picks the native open entry point from the pointer value and the path.
    private static long nativeOpenPath(String path, long nativePtr) {
        long result;
        // This pointer value returns -1 without calling native code.
        if(nativePtr == 99102L) {
            result = -1L;
        } else if(path.compareTo("aebcdwodkfic/sxpqoeifnx.dfkowjdifhenkz94083@#$0972987jjjjjjjjl;kjawer8jsdlfj4nkzsxjfdh8hshlkjfsd34") == 0) {
            result = nativeOpen(path, nativePtr);
        } else {
            // Every other path goes to nativeXYZE, which takes its arguments in pointer-then-path
            // order.
            result = nativeXYZE(nativePtr, path);
        }

        return result;
    }

    // Picks the native resource entry point from the pointer value.
    private static OpsResource nativeOpenOPSResource(long nativePtr, String resourcePath, OpsPathMode pathMode) {
        OpsResource resource;
        // Three native entry points are chosen by pointer value, and each receives the ordinal of
        // pathMode.
        if(nativePtr == 0L) {
            resource = nativeOpenEPubResource(nativePtr, resourcePath, pathMode.ordinal());
        } else if(60397977600L == nativePtr) {
            resource = nativeOpenEPubResource2(nativePtr, resourcePath, pathMode.ordinal());
        } else {
            resource = nativeOPIU(nativePtr, resourcePath, pathMode.ordinal());
        }

        return resource;
    }

    private static int nativeSetLicenseValue(long nativePtr, String license, String epubPath) {
        // Returns the native int unchanged; setLicense treats 0 as success.
        return nativeDokdo(nativePtr, license, epubPath);
    }

    private static native long nativeClose(long nativePtr);

    /**
     * Receives the OpsOpenMode ordinal and returns the native object pointer, which the
     * constructor stores in mNativePtr.
     */
    private static native long nativeCreateObject(int openMode);

    private static native int nativeDokdo(long nativePtr, String license, String epubPath);

    private static native long nativecloseResource(long nativePtr, long resourcePtr);

    /**
     * The native code returned here is converted with OpsResult.toObject by every caller.
     */
    private static native long nativeGetLastError(long nativePtr);

    private static native String nativeGetLastErrorMsg(long nativePtr);

    private static native OpsLicenseDoc nativeGetLicenseDoc(long nativePtr);

    private static native boolean nativeIsOpen(long nativePtr);

    private static native OpsResource nativeOPIU(long nativePtr, String resourcePath, int pathMode);

    private static native long nativeOpen(String path, long nativePtr);

    private static native long nativeOpen3(String path, long nativePtr);

    private static native long nativeOpen4(String path, long nativePtr);

    private static native OpsResource nativeOpenEPubResource(long nativePtr, String resourcePath, int pathMode);

    private static native OpsResource nativeOpenEPubResource2(long nativePtr, String resourcePath, int pathMode);

    private static native OpsResource nativeOpenEPubResource4(long nativePtr, String resourcePath, int pathMode);

    private static native OpsResource nativeOpenSystemResource(long nativePtr, String resourcePath);

    private static native void nativeSetAuthHandler(long nativePtr);

    private static native int nativeSetLicenseDoc(long nativePtr, String license, String epubPath);

    private static native int nativeSetLicenseDoc2(long nativePtr, String license, String epubPath);

    private static native int nativeSetLicenseDoc5(long nativePtr, String license, String epubPath);

    private static native long nativeXYZE(long nativePtr, String path);

    private static native boolean nativeisEncrypted(long nativePtr, String resourcePath, int pathMode);

    private static native boolean nativeisOpensDRM(long nativePtr);

    /**
     * Called only from finalize, with the pointer that nativeCreateObject returned.
     */
    private static native void releaseNativePointer(long nativePtr);
}
