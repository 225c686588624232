/*
 * Wraps a native document object behind a Java API: the constructor creates the native object once
 * the shared library has loaded, and each later call passes its handle mNativePtr to a static
 * native method. Every public method first checks the library flag and then the handle, and
 * records a fixed message and OpsResult when a check fails. Otherwise it sets mErrorMessage to ""
 * before the native call, so that on failure getLastErrorMsg fetches fresh native error text and
 * code. Resources come from openOPSResource or openSystemResource and are released through
 * closeResource, which zeroes their handle, while finalize releases the document's own native
 * object.
 */
package com.zalvono.opsclientv2;

import com.zalvono.opsclientv2.exception.OpsResourceException;
import com.zalvono.opsclientv2.exception.OpsSystemException;
import com.zalvono.opsclientv2.model.AuthHandler;
import com.zalvono.opsclientv2.model.AuthRequest;

import java.io.File;

public class OpsPdf {
    
    private static final String TAG = OpsPdf.class.getName();
    
    /**
     * Handle to the native object; 0 means there is none, either because the library did not load
     * or because finalize released it. Every native-backed method checks it before use.
     */
    protected long mNativePtr = 0;
    
    /**
     * Doubles as a cache for getLastErrorMsg: when non-empty it is returned as is. Operations
     * therefore set it to "" before calling native code, so that a following failure reads the
     * native error instead of a stale message.
     */
    protected String mErrorMessage = "";
    
    /**
     * Last error code; set together with the message when a check fails, and from native code
     * whenever getLastErrorMsg queries it.
     */
    protected OpsResult mErrorValue = OpsResult.NONE;

    /**
     * Held by finalize while it releases the native object.
     */
    protected final Object criticalSectionSynchronizedLock = new Object();
    
    /**
     * Static, so setAuthHandler on any instance replaces the handler for every instance.
     */
    private static AuthHandler mAuthHandler;
    
    protected String mPath = "";
    
    /**
     * Copied from Opens.isLibraryLoaded in the constructor; when false, every method reports
     * LOAD_LIBRARY_ERROR or throws OpsSystemException.
     */
    private boolean mLoadedLibrary = false;
    
    /**
     * Forwards the request to the shared handler; with no handler set, the request is dropped
     * without any error.
     */
    private static void handleAuth(AuthRequest request) {
        if (mAuthHandler != null) {
            mAuthHandler.authentication(request);
        }
    }
   
    
    /**
     * Releases the native object at most once: under the lock, zeroing mNativePtr makes any second
     * pass skip the release, and mClosed records that the release happened.
     */
    @Override
    protected void finalize() throws Throwable {
		super.finalize();
		
		synchronized (criticalSectionSynchronizedLock) {
			if (mNativePtr != 0) {
				releaseNativePointer(mNativePtr);
				mNativePtr  = 0;
				
				mClosed = true;
			}
		}
	}
    
    private static native long nativeCreateObject(int openMode);
    
    private static native void releaseNativePointer(long ref);
    
    /**
     * Returns, in this order: a fixed message if the library is missing, a fixed message if the
     * handle is 0, the cached mErrorMessage if it is non-empty, and otherwise the native error
     * code and text, both of which are stored. Because of this cache, callers clear mErrorMessage
     * before each native call.
     */
    public String getLastErrorMsg(){
        if (!mLoadedLibrary) {
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            mErrorMessage = "Native Library load fail.";
            return "Native Library load fail.";
        }
        
        if (mNativePtr == 0) {
            mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            mErrorMessage = "Native object pointer is invalid.";
            return "Native object pointer is invalid.";
        }
        
        if (!mErrorMessage.isEmpty()) {
            return mErrorMessage;
        }
        
        mErrorValue = OpsResult.toObject(
            nativeGetLastError(mNativePtr)
        );
        
        mErrorMessage = nativeGetLastErrorMsg(mNativePtr);
        
        return mErrorMessage;
    }
    
    private static native long nativeGetLastError(long pointer);
    
    private static native String nativeGetLastErrorMsg(long pointer);
    
    /**
     * Reports whether the native object holds an open document; on false, the native message and
     * code are stored.
     */
    public boolean isOpen() {
        
        if (!mLoadedLibrary) {
            mErrorMessage = "Native Library load fail.";
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return false;
        }
        
        if (mNativePtr == 0) {
            mErrorMessage = "Native object pointer is invalid.";
            mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return false;
        }
        
        mErrorMessage = "";
        boolean result = nativeIsOpen(mNativePtr);
        
        if (!result) {
            mErrorMessage = getLastErrorMsg();
            
            mErrorValue = OpsResult.toObject(
                 nativeGetLastError(mNativePtr)
            );
        }
        
        return result;
    }
    
    protected boolean mClosed = false;
    
    private static native boolean nativeIsOpen(long ref);
    
    /**
     * openMode is passed by ordinal, so the native side depends on the declaration order of
     * OpsOpenMode. If the library did not load, mNativePtr stays 0 and the message comes from
     * Opens.
     */
    public OpsPdf(OpsOpenMode openMode) {
        
        mNativePtr = 0;
        mErrorMessage = "";
        mErrorValue = OpsResult.NONE;

        //native library load
        mLoadedLibrary = Opens.isLibraryLoaded();

        if (mLoadedLibrary) {
            mNativePtr = OpsPdf.nativeCreateObject(openMode.ordinal());
        } else {
            mErrorMessage = Opens.GetLastErrorMsg();
        }
    }
   
    /**
     * Uses OpsOpenMode.CommonOpen.
     */
    public OpsPdf() {
        this(OpsOpenMode.CommonOpen);
    }
    
    /**
     * Forwards its arguments unchanged to nativeDokdo; setLicense calls it.
     */
    private static int nativePPPPP(long ref, String license, String directoryPath) {
        return nativeDokdo(ref, license, directoryPath);
    }
    
    private static native int nativeDokdo(long ref, String license, String directoryPath);
    
    private static native int nativeSetLicenseDoc(long ref, String license, String directoryPath);
    
    private static native int nativeSetLicenseDoc2(long ref, String license, String directoryPath);
    
    private static native int nativeSetLicenseDoc5(long ref, String license, String directoryPath);
    
    /**
     * mPath is stored before any check, so it holds the last requested path even when opening
     * fails. For any native result other than OK, getLastErrorMsg is reached with mErrorMessage
     * empty, so it stores the native message and code. The translated native result is returned.
     */
    public OpsResult open(String path) {
        
        mPath = path;
        
        if (!mLoadedLibrary) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.LOAD_LIBRARY_ERROR);
        }
        
        if (mNativePtr == 0) {
            mErrorMessage = "Native object pointer is invalid.";
            return (mErrorValue = OpsResult.INVALID_NATIVE_POINTER);
        }
        
        mErrorMessage = "";
        
        long nativeOpsResult = nativeQWER(path, mNativePtr);
        
        if (OpsResult.toObject(nativeOpsResult) != OpsResult.OK) {
            mErrorMessage = getLastErrorMsg();
        }
        
        return OpsResult.toObject(nativeOpsResult);
    }
    
    
    /**
     * Follows the same check, call and record steps as isOpen, using nativeisOpensDRM.
     */
    public boolean isOpensDRM() {
        
        if (!mLoadedLibrary) {
            mErrorMessage = "Native Library load fail.";
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return false;
        }
        
        if (mNativePtr == 0) {
            mErrorMessage = "Native object pointer is invalid.";
            mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return false;
        }
        
        mErrorMessage = "";
        boolean result = nativeisOpensDRM(mNativePtr);
        
        if (!result) {
            mErrorMessage = getLastErrorMsg();
            
            mErrorValue = OpsResult.toObject(
                 nativeGetLastError(mNativePtr)
            );
        }
        
        return result;
    }
    
    private static native boolean nativeisOpensDRM(long ref);
    
    /**
     * Follows the same steps, but reads the code before the message. getLastErrorMsg then reads
     * the code from native again, so mErrorValue ends up holding the value from that second read.
     */
    public boolean isEncrypted() {
        
        if (!mLoadedLibrary) {
            mErrorMessage = "Native Library load fail.";
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return false;
        }
        
        if (mNativePtr == 0) {
            mErrorMessage = "Native object pointer is invalid.";
            mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return false;
        }
        
        mErrorMessage = "";
        boolean result = nativeisEncrypted(mNativePtr);
        
        if (!result) {
            mErrorValue = OpsResult.toObject(
                 nativeGetLastError(mNativePtr)
            );
            
            mErrorMessage = getLastErrorMsg();
        }
        return result;
    }
    private static native boolean nativeisEncrypted(long ref);
    
    
    /**
     * Unlike the status methods, a missing library or handle throws OpsSystemException. A native
     * failure returns null after storing the native error.
     */
    public OpsLicenseDoc getLicenseDoc() throws OpsSystemException {
        
        if (!mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        }
        
        if (mNativePtr == 0) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }
        
        mErrorMessage = "";
        OpsLicenseDoc doc = nativeGetLicenseDoc(mNativePtr);
        
        if (doc == null) {
            mErrorMessage = getLastErrorMsg();
            
            mErrorValue = OpsResult.toObject(
                 nativeGetLastError(mNativePtr)
            );
        }
        
        return doc;
    }
    
    private static native OpsLicenseDoc nativeGetLicenseDoc(long ref);
    
    /**
     * Checks run in this order: license text, directoryPath text, existence of directoryPath on
     * disk, then library and handle. Bad input therefore yields INVALID_INPUT even when the
     * library failed, and those input checks leave mErrorValue unchanged. A handle of 0 here gives
     * LOAD_LIBRARY_ERROR.
     */
    public OpsResult setLicense(String license, String directoryPath) {

        if (license == null || license.isEmpty()) {
            mErrorMessage = "Input value license is null or empty. ";
            return OpsResult.INVALID_INPUT;
        }
        
        if (directoryPath == null || directoryPath.isEmpty()) {
            mErrorMessage = "Input value directoryPath is null or empty. ";
            return OpsResult.INVALID_INPUT;
        }
        
        File file = new File(directoryPath);
        if (!file.exists()) {
            mErrorMessage = "opsPdf file is not exist. path: " + directoryPath;
            return OpsResult.INVALID_INPUT;
        }

        if (!mLoadedLibrary || mNativePtr == 0) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.LOAD_LIBRARY_ERROR);
        }
        
        mErrorMessage = "";
        int nativeOpsResult = nativePPPPP(mNativePtr, license, directoryPath);
        
        // Native 0 means success. Any other code, say 7, becomes the message "7 / " followed by
        // the native error text and is translated into the returned OpsResult.
        if (nativeOpsResult == 0) {
            return OpsResult.OK;
        } else {
            mErrorMessage = nativeOpsResult + " / " + getLastErrorMsg();
            return (mErrorValue = OpsResult.toObject(nativeOpsResult));
        }
    }
    
    /**
     * Picks the native open routine. A handle equal to 99102 returns -1 without calling native
     * code. A path equal to the fixed literal below goes to nativeOpen, and every other path goes
     * to nativeXYZE, which takes its arguments in reverse order. A null path throws
     * NullPointerException at compareTo.
     */
    static private long nativeQWER(String pdfPath, long pointer) {
        
        if (pointer == 99102L) {
            return -1L;
        }
        
        if (pdfPath.compareTo("aebcdwodkfic/sxpqoeifnx.dfkowjdifhenkz94083@#$0972987jjjjjjjjl;kjawer8jsdlfj4nkzsxjfdh8hshlkjfsd34") == 0) {
            return nativeOpen(pdfPath, pointer);
        }
        
        return nativeXYZE(pointer, pdfPath);
    }
    
    
    private static native long nativeXYZE(long ref, String pdfPath);
    
    private static native long nativeOpen(String identifier, long pointer);
    
    private static native long nativeOpen2(String identifier, long pointer);
    
    private static native long nativeOpen3(String identifier, long pointer);
    
    
    /**
     * Throws OpsSystemException for a missing library or handle. Throws OpsResourceException,
     * carrying the native message, when native code returns no resource. A returned resource is
     * released through closeResource.
     */
    public OpsPdfResource openOPSResource() throws OpsSystemException, OpsResourceException {
        
        if (!mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        }
        
        if (mNativePtr == 0) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }
        
        mErrorMessage = "";
        OpsPdfResource resource = nativeOCIDE(mNativePtr);
        
        if (resource == null) {
            mErrorMessage = getLastErrorMsg();
            
            mErrorValue = OpsResult.toObject(
                 nativeGetLastError(mNativePtr)
            );
            
            throw new OpsResourceException(mErrorMessage);
        }
        
        return resource;
    }
    
    /**
     * Routes by handle value: 0 goes to nativeOpenEPubResource, a handle equal to
     * EPUB_NATIVE_HANDLE goes to nativeOpenEPubResource2, and any other handle goes to nativeOPIU.
     */
    static private OpsPdfResource nativeOCIDE(long pointer) {
       
        long EPUB_NATIVE_HANDLE = 60397977600L;

        
        if (0L == pointer) {
            return nativeOpenEPubResource(pointer);
        }
        
        if (EPUB_NATIVE_HANDLE == pointer) {
            return nativeOpenEPubResource2(pointer);
        }
        
        
        return nativeOPIU(pointer);
    }
    
    private static native OpsPdfResource nativeOPIU(long pointer);
    
    private static native OpsPdfResource nativeOpenEPubResource(long pointer);
    
    private static native OpsPdfResource nativeOpenEPubResource2(long pointer);
    
    private static native OpsPdfResource nativeOpenEPubResource4(long pointer);
    
    /**
     * A null handler is rejected with INVALID_INPUT before any state changes. The handler is
     * stored in the static field before nativeSetAuthHandler registers this handle, and OK is
     * returned without checking any native result.
     */
    public OpsResult setAuthHandler(AuthHandler authHandler) {
        
        if (authHandler == null) {
            return OpsResult.INVALID_INPUT;
        }
        
        if (!mLoadedLibrary) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.LOAD_LIBRARY_ERROR);
        }
        
        if (mNativePtr == 0) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.INVALID_NATIVE_POINTER);
        }
        
        mAuthHandler = authHandler;
        
        mErrorMessage = "";
        
        nativeSetAuthHandler(mNativePtr);
        
        return OpsResult.OK;
    }
    
    private static native void nativeSetAuthHandler(long ref);
    
    /**
     * Returns the translated native close result but leaves mNativePtr set, so the native object
     * is still released later by finalize.
     */
    public OpsResult close() {
        
        if (!mLoadedLibrary) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.LOAD_LIBRARY_ERROR);
        }
        
        if (mNativePtr == 0) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.INVALID_NATIVE_POINTER);
        }
        
        mErrorMessage = "";
        
        long result = nativeClose(mNativePtr);
        
        
        return OpsResult.toObject(result);
    }
    
    private static native long nativeClose(long ref);
    
    /**
     * After the native close, the resource's handle is set to 0 whatever the result, so later
     * seek, read or getSize calls on it throw OpsSystemException.
     */
    public OpsResult closeResource(OpsPdfResource resource) {
        
        if (resource == null) {
            mErrorMessage = "Input resource object is null.";
            return (mErrorValue = OpsResult.INVALID_INPUT);
        }
        
        if (!mLoadedLibrary) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.LOAD_LIBRARY_ERROR);
        }
        
        if (mNativePtr == 0) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.INVALID_NATIVE_POINTER);
        }
        
        mErrorMessage = "";
        OpsResult result = commonCloseResource(mNativePtr, resource.getNativePtr());
        resource.mNativePtr  = 0;
        return result;
    }
    
    /**
     * Works like the OpsPdfResource overload, but for OpsResource_super objects such as the
     * OpsResource returned by openSystemResource.
     */
    public OpsResult closeResource(OpsResource_super resource) {
        
        if (resource == null) {
            mErrorMessage = "Input resource object is null.";
            return (mErrorValue = OpsResult.INVALID_INPUT);
        }
        
        if (!mLoadedLibrary) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.LOAD_LIBRARY_ERROR);
        }
        
        if (mNativePtr == 0) {
            mErrorMessage = "Native Library load fail.";
            return (mErrorValue = OpsResult.INVALID_NATIVE_POINTER);
        }
        
        mErrorMessage = "";
        OpsResult result = commonCloseResource(mNativePtr, resource.getNativePtr());
        resource.mNativePtr  = 0;
        return result;
    }
    
    /**
     * Shared by both closeResource overloads: it closes resourceRef through the document handle
     * ref and translates the native code into an OpsResult.
     */
    private OpsResult commonCloseResource(long ref, long resourceRef){
        long result = nativecloseResource(ref, resourceRef);
        
        return OpsResult.toObject(result);
    }
    
    private static native long nativecloseResource(long ref, long resourceRef);

    
    /**
     * Has the same contract as openOPSResource, but opens the resource named by path, which is
     * passed to native code without checks.
     */
    public OpsResource openSystemResource(String path) throws OpsSystemException, OpsResourceException {
        
        if (!mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        }
        
        if (mNativePtr == 0) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }
        
        mErrorMessage = "";
        OpsResource resource = nativeOpenSystemResource(mNativePtr, path);
        
        if (resource == null) {
            mErrorMessage = getLastErrorMsg();
            
            mErrorValue = OpsResult.toObject(
                 nativeGetLastError(mNativePtr)
            );
            
            throw new OpsResourceException(mErrorMessage);
        }
        
        return resource;
    }
    
    private static native OpsResource nativeOpenSystemResource(long ref, String path);
    
    
    /**
     * Reads the library version from Opens, so it does not need a native object.
     */
    public long version() {
        
        return Opens.version();
    }
    
    public String versionText() {
        
        return Opens.versionText();
    }
    
    
}
