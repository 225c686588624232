/*
 * Wraps a native resource handle opened from an OpsPdf document and offers seek, size and read on
 * it. Each operation checks the library flag and the handle, clears mErrorMessage, and then calls
 * a static native method. On failure it records the native error code and text, and seek, getSize
 * and read throw OpsResourceException. The handle is released through OpsPdf.closeResource, which
 * sets mNativePtr to 0, while close here only returns OK.
 */
package com.zalvono.opsclientv2;

import com.zalvono.opsclientv2.exception.OpsResourceException;
import com.zalvono.opsclientv2.exception.OpsSystemException;

public class OpsPdfResource {

	private static final String TAG = OpsPdfResource.class.getName();
    
    /**
     * Native resource handle; OpsPdf.closeResource sets it to 0, after which every operation fails
     * the handle check.
     */
    protected long mNativePtr = 0;
    
    protected String mErrorMessage = "";
    
    protected OpsResult mErrorValue = OpsResult.NONE;
    
    /**
     * Serialises the nativeSeek calls on this object; read and getSize run outside it.
     */
    protected final Object criticalSectionSynchronizedLock = new Object();
    
    protected final String mPath;
    
    private boolean mLoadedLibrary = false;
    
   
    /**
     * ref becomes the handle, and mPath is set to a fixed literal rather than a file path.
     */
    private OpsPdfResource(long ref, long resourceRef) {
        mNativePtr = ref;
        mPath = "2db054aa-bc0d-bdb2-e014-c75f7a9a7c2c";
        mLoadedLibrary = Opens.isLibraryLoaded();
        if (!mLoadedLibrary) {
            mErrorMessage = Opens.GetLastErrorMsg();
        } 
	}
    
    /**
     * Package-private so that OpsPdf.closeResource can pass the handle to native code.
     */
    long getNativePtr(){
        return mNativePtr;
    }
    
    /**
     * Uses the same lookup order as OpsPdf.getLastErrorMsg: library, handle, cached message, and
     * then the native code and text, which are both stored.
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
        
        if (mErrorMessage.isEmpty()) {
            mErrorValue = OpsResult.toObject(
                nativeGetLastError(mNativePtr)
            );
        
            mErrorMessage = nativeGetLastErrorMsg(mNativePtr);
        }
        
        return mErrorMessage;
    }
    
    private static native long nativeGetLastError(long pointer);
    
    private static native String nativeGetLastErrorMsg(long pointer);
    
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
    
    private static native boolean nativeIsOpen(long ref);
    
    
    /**
     * Static factory around the private constructor; subFileRef is passed on as resourceRef.
     */
    private static OpsPdfResource createOPSPdfResource(long ref, long subFileRef) {
        OpsPdfResource resource = new OpsPdfResource(ref, subFileRef);
        return resource;
    }
    
    /**
     * The origin is sent as its ordinal, which matches toInt for each constant: BEG 0, CUR 1, END
     * 2. A negative native result counts as an error.
     */
    public int seek (long offset, OpsResource.OpsSeek OFFSET_OPTION) throws OpsSystemException, OpsResourceException {
        
        if (!mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        }
        
        if (mNativePtr == 0) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }
        
        mErrorMessage = "";
        int result;
        
        synchronized(criticalSectionSynchronizedLock) {
            result = nativeSeek(mNativePtr, offset, OFFSET_OPTION.ordinal());
        }
        
        if (result < 0) {
            // The native text must be read before mErrorMessage is rebuilt, because afterwards
            // getLastErrorMsg would return the rebuilt string from its cache. An example message
            // is "Resource seek error. Native Pointer: <handle> / Param 1[offset]: 10 / Param
            // 2[OFFSET_OPTION]: CUR / NativeMessage: <native text>".
            String nativeMessage = getLastErrorMsg();
            mErrorMessage = "Resource seek error. Native Pointer: " + mNativePtr;
            mErrorMessage += " / Param 1[offset]: " + offset;
            mErrorMessage += " / Param 2[OFFSET_OPTION]: " + OFFSET_OPTION.name();
            mErrorMessage += " / NativeMessage: " + nativeMessage;
            
            mErrorValue = OpsResult.toObject(
                nativeGetLastError(mNativePtr)
            );
            
            throw new OpsResourceException(mErrorMessage);
        } 
        
        return result;
    }
    
    private static native int nativeSeek(long ref, long offset, int OFFSET_OPTION);
    
    /**
     * A size of 0 is treated as failure, so an empty resource throws OpsResourceException.
     */
    public long getSize() throws OpsSystemException, OpsResourceException {
        
        if (!mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        }
        
        if (mNativePtr == 0) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }
        
        mErrorMessage = "";
        long result = nativeGetSize(mNativePtr);
        
        if (result == 0) {
            throw new OpsResourceException(getLastErrorMsg());
        }
        
        return result;
    }
    
    private static native long nativeGetSize(long ref);
    
    public long read(byte[] buffer, long size) throws OpsSystemException, OpsResourceException {
        
        if (!mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        }
        
        if (mNativePtr == 0) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }
        
        // A requested size of 0 returns 0 without calling native code.
        if (size == 0) {
            return 0;
        }
        
        mErrorMessage = "";
        long result = nativeRead(mNativePtr, buffer, size);
        
        // A zero result is an error only when the native error code is not OK; with OK, 0 is
        // returned to the caller.
        if (result == 0) {
            OpsResult value = OpsResult.toObject(
                nativeGetLastError(mNativePtr)
            );
            
            if (value != OpsResult.OK) {
                throw new OpsResourceException(getLastErrorMsg());
            }
        }
        
        return result;
    }
    
    private static native long nativeRead(long ref, byte[] buffer, long size);
    
    private static native int nativeClose(long ref);
    
    /**
     * Does no native work and leaves the handle set; the native release is done by
     * OpsPdf.closeResource.
     */
    public OpsResult close() {
    
        return OpsResult.OK;
    }
    
    public long version() {
        
        return Opens.version();
    }
    
    public String versionText() {
        
        return Opens.versionText();
    }
}
