/*
 * Wraps one native folder object, held as the long handle mNativePtr, so a caller can open a
 * publication by its index path, check its DRM and encryption state, apply a licence and open
 * resources inside it. The constructor creates the handle only when Opens reports the library
 * loaded. Most public methods then check that flag and a nonzero handle, clear mErrorMessage, call
 * the native function, and on failure refill mErrorMessage and mErrorValue through getLastErrorMsg
 * and nativeGetLastError. setLicense(String) depends on open having stored the path first. The
 * handle is released in finalize, under criticalSectionSynchronizedLock.
 */
package com.zalvono.opsclientv2;

import com.zalvono.opsclientv2.exception.OpsResourceException;
import com.zalvono.opsclientv2.exception.OpsSystemException;
import com.zalvono.opsclientv2.model.AuthHandler;
import com.zalvono.opsclientv2.model.AuthRequest;

import java.io.File;
import java.io.IOException;

public class OpsFolder
{
    private static  final String TAG = OpsFolder.class.getName();

    /**
     * Zero means there is no native object, either because creation was skipped or because
     * finalize released the handle.
     */
    protected long mNativePtr = 0;  ///< native object point
    /**
     * Only finalize sets this, after releasing the handle; close does not.
     */
    protected boolean mClosed = false;  ///<  destroy flag
    /**
     * getLastErrorMsg fetches a fresh message from native only while this is empty, so methods
     * clear it before each native call.
     */
    protected String mErrorMessage = "";  ///<  error message
    protected OpsResult mErrorValue = OpsResult.NONE;  ///<  OpsResult value member
    private boolean mLoadedLibrary = false;  ///<  native library load flag
    /**
     * Shared by finalize and closeResource so the handle is not released while a resource is being
     * closed through it.
     */
    protected final Object criticalSectionSynchronizedLock = new Object();

    /**
     * Static, so every OpsFolder shares one handler, and setAuthHandler on any instance replaces
     * it for all of them.
     */
    public static AuthHandler mAuthHandler;
    /**
     * open sets this to its argument before its checks, so it holds the path even when opening
     * fails; getPath reads it.
     */
    protected String mPath = "";

    /**
     * Returns the canonical form of the path last passed to open, or an empty string if no path
     * was given or the file system cannot resolve it.
     */
    public String getPath()
    {
        String path = "";

        if( mPath == null || mPath.isEmpty() )
        {
            return path;
        }

        try
        {
            File f = new File( mPath );
            path = f.getCanonicalPath();
        }
        catch ( IOException e )
        {
            path = "";
        }

        return path;
    }

    public OpsFolder()
    {
        // Defaults to CommonOpen, which native receives as ordinal 0.
        this( OpsOpenMode.CommonOpen );
    }

    public OpsFolder( OpsOpenMode modeType )
    {
        mNativePtr = 0;
        mErrorMessage = "";
        mErrorValue = OpsResult.NONE;

        // Read once here; if the library is not loaded, no native object is created, mNativePtr
        // stays 0 and later calls fail at the load check.
        mLoadedLibrary = Opens.isLibraryLoaded();

        if( mLoadedLibrary )
        {
            // The mode crosses to native as its ordinal, so reordering OpsOpenMode changes the
            // value native receives.
            mNativePtr = nativeCreateObject( modeType.ordinal() );
        }
        else
        {
            mErrorMessage = Opens.GetLastErrorMsg();
        }
    }

    public long getNativePtr()
    {
        return mNativePtr;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Holding the lock stops closeResource from using the handle during release, and zeroing
        // it afterwards keeps the handle from being released twice.
        synchronized ( criticalSectionSynchronizedLock )
        {
            if ( mNativePtr != 0 )
            {
                releaseNativePointer( mNativePtr );
                mNativePtr = 0;
                mClosed = true;
            }
        }
    }

    /**
     * Passes an authentication request to the shared static handler, or does nothing when no
     * handler is set.
     */
    private static void handleAuth( AuthRequest authRequest )
    {
        if(mAuthHandler == null)
            return;

        mAuthHandler.authentication( authRequest );
    }

    /**
     * A load or handle failure takes precedence and overwrites both fields. Otherwise a non-empty
     * mErrorMessage is returned as cached, and only an empty one triggers a fetch of the native
     * code and message. Example: isOpen clears the message, nativeIsOpen returns false, and this
     * call then fills both fields from native.
     */
    public String getLastErrorMsg()
    {
        if( false == mLoadedLibrary )
        {
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            mErrorMessage = "Native Library load fail.";
            return mErrorMessage;
        }

        if ( mNativePtr == 0 )
        {
            mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            mErrorMessage = "Native object pointer is invalid.";
            return mErrorMessage;
        }

        if ( mErrorMessage.isEmpty() )
        {
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
            mErrorMessage = nativeGetLastErrorMsg( mNativePtr );
        }

        return mErrorMessage;
    }

    public boolean isOpen()
    {
        if ( false == mLoadedLibrary )
        {
            mErrorMessage = "Native Library load fail.";
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return false;
        }

        if ( 0 == mNativePtr )
        {
            mErrorMessage = "Native object pointer is invalid.";
            mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return false;
        }

        // Cleared so that getLastErrorMsg below reads the native error and not a stale message.
        mErrorMessage = "";	
        boolean ret = nativeIsOpen(mNativePtr);
        if (!ret) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }
        return ret;
    }

    public OpsResult open( String indexPath )
    {
        // Stored before the checks so that getPath and setLicense(String) see this path even if
        // opening fails.
        mPath = indexPath;

        if ( false == mLoadedLibrary )
        {
            mErrorMessage = "Native Library load fail.";
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return mErrorValue;
        }

        if ( 0 == mNativePtr )
        {
            mErrorMessage = "Native object pointer is invalid.";
            mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return mErrorValue;
        }

        mErrorMessage = "";
        OpsResult retValue = OpsResult.toObject(nativeOpen(mNativePtr, indexPath));
        // Success is judged by isOpen, which also resets and refills the error fields. If it
        // reports open, OK is returned whatever nativeOpen's code was; otherwise mErrorValue takes
        // nativeOpen's code, e.g. a failure code with isOpen false is both stored and returned.
        if (isOpen()) {
            retValue = OpsResult.OK;
        } else {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = retValue;
        }
        return retValue;
    }

    public boolean isOpensDRM()
    {
        if ( false == mLoadedLibrary )
        {
            mErrorMessage = "Native Library load fail.";
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return false;
        }

        if ( 0 == mNativePtr )
        {
            mErrorMessage = "Native object pointer is invalid.";
            mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            return false;
        }

        mErrorMessage = "";
        boolean ret = nativeisOpensDRM(mNativePtr);
        if (!ret)
        {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }
        return ret;
    }

	/**
	 * mode is passed as its ordinal (Relative 0, Absolute 1). A false result is returned both for
	 * unencrypted content and for a failure, and any false result refreshes the error fields from
	 * native.
	 */
	public boolean isEncrypted(String contentPath, OpsPathMode mode )
    {
    	if ( false == mLoadedLibrary )
    	{
    		mErrorMessage = "Native Library load fail.";
    		mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
    		return false;
    	}

    	if ( 0 == mNativePtr )
    	{
    		mErrorMessage = "Native object pointer is invalid.";
    		mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
    		return false;
    	}

        mErrorMessage = "";
        boolean ret = nativeisEncrypted(mNativePtr, contentPath, mode.ordinal());
        if (!ret) {
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
            mErrorMessage = getLastErrorMsg();
        }
        return ret;
    }

    /**
     * Defaults to OpsPathMode.Relative.
     */
    public boolean isEncrypted( String contentPath )
    {
        return isEncrypted( contentPath, OpsPathMode.Relative );
    }

    /**
     * A failed precondition throws OpsSystemException, while a native failure returns null with
     * the error fields set, so callers must handle both outcomes.
     */
    public OpsLicenseDoc getLicenseDoc() throws OpsSystemException
    {
        if ( false == mLoadedLibrary )
        {
            throw new OpsSystemException("Native Library load fail.");
        }

        if ( 0 == mNativePtr )
        {
            throw new OpsSystemException("Native object pointer is invalid.");
        }

        mErrorMessage = "";	
        OpsLicenseDoc doc = nativeGetLicenseDoc(mNativePtr);
        if (null == doc) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }
        return doc;
    }
    
    public OpsResult setLicense(String licenseXml, String group6Path)
    {
        // These input checks set only mErrorMessage and leave mErrorValue unchanged.
        if( null == licenseXml || licenseXml.isEmpty() )
        {
            mErrorMessage = "Input value docStr is null or empty. ";
            return OpsResult.INVALID_INPUT;
        }

        if( null == group6Path || group6Path.isEmpty() )
        {
            mErrorMessage = "Input value directoryPath is null or empty. ";
            return OpsResult.INVALID_INPUT;
        }
        else
        {
            File groupPathFile = new File(group6Path);
            // Only existence is checked, so the path may name either a file or a directory.
            if(!groupPathFile.exists())
            {
                mErrorMessage = "Epub directory is not exist. path: " + group6Path;
                return OpsResult.INVALID_INPUT;
            }
        }

        if ( false == mLoadedLibrary )
        {
            mErrorMessage = "Native Library load fail.";
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return mErrorValue;
        }

        mErrorMessage = "";
        // Zero means success; any other value is converted by OpsResult.toObject and becomes both
        // mErrorValue and the return value.
        int retValue = nativeSetLicenseDoc(mNativePtr, licenseXml, group6Path);
        if (retValue != 0) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( retValue );
            return mErrorValue;
        } else {
            return OpsResult.OK;
        }
    }

    /**
     * Sets the licence for the folder given to open.
     */
    public OpsResult setLicense(String licenseXml)
    {
        // Uses the canonical form of the path given to open; before any open that path is empty,
        // so the call returns INVALID_INPUT.
        return setLicense( licenseXml, getPath() );
    }

    public OpsResource openOPSResource( String szPath ) throws OpsSystemException, OpsResourceException
    {
        // Defaults to OpsPathMode.Relative.
        return openOPSResource(szPath, OpsPathMode.Relative);
    }

    /**
     * Unlike getLicenseDoc, a native failure here sets both error fields and then throws
     * OpsResourceException carrying the native message.
     */
    public OpsResource openOPSResource( String szPath, OpsPathMode mode) throws OpsSystemException, OpsResourceException
    {
        if ( false == mLoadedLibrary )
        {
            throw new OpsSystemException("Native Library load fail.");
        }

        if ( 0 == mNativePtr )
        {
            throw new OpsSystemException("Native object pointer is invalid.");
        }

        mErrorMessage = "";	
        OpsResource retValue = nativeOpenEPubResource(mNativePtr, szPath, mode.ordinal());
        if (null == retValue) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
            throw  new OpsResourceException( mErrorMessage);
        } else {
            return retValue;
        }
    }

    /**
     * Follows the same flow as openOPSResource, but takes no path mode and calls
     * nativeOpenSystemResource.
     */
    public OpsResource openSystemResource( String szPath ) throws OpsSystemException, OpsResourceException
    {
        if ( false == mLoadedLibrary )
        {
            throw new OpsSystemException("Native Library load fail.");
        }

        if ( 0 == mNativePtr )
        {
            throw new OpsSystemException("Native object pointer is invalid.");
        }

        mErrorMessage = "";
        OpsResource retValue = nativeOpenSystemResource(mNativePtr, szPath);
        if (null == retValue) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
            throw new OpsResourceException( mErrorMessage);
        } else {
            return retValue;
        }
    }

    /**
     * A null handler is rejected before any error field changes. Otherwise the handler goes into
     * the shared static field and is registered with the native object. A missing library and a
     * zero handle both report LOAD_LIBRARY_ERROR.
     */
    public OpsResult setAuthHandler( AuthHandler authHandler)
    {
        if (authHandler == null)
        {
            return OpsResult.INVALID_INPUT;
        }

        if ( false == mLoadedLibrary || 0 == mNativePtr )
        {
            mErrorMessage = "Native Library load fail.";
            mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            return mErrorValue;
        }

        mErrorMessage = "";
        mAuthHandler = authHandler;

        nativeSetAuthHandler(mNativePtr);

        return OpsResult.OK;
    }

    /**
     * Closes through native but leaves mNativePtr nonzero; the native object itself is released
     * only in finalize.
     */
    public void close()
    {
        if ( false == mLoadedLibrary || 0 == mNativePtr )
        {
            mErrorMessage = "Native Library load fail.";
            return;
        }

        mErrorMessage = "";
        nativeClose(mNativePtr);
    }

    /**
     * Returns without touching error state for a null resource or one that reports not open. The
     * handle checks and the native close run under the same lock that finalize uses.
     */
    public void closeResource(OpsResource opsResource)
    {
        if( null == opsResource || false == opsResource.isOpen() )
        {
            return;
        }

        synchronized (criticalSectionSynchronizedLock)
        {
            if (!mLoadedLibrary || 0 == mNativePtr || 0 == opsResource.getNativePtr())
            {
                mErrorMessage = "Native Library load fail.";
                return;
            }

            mErrorMessage = "";
            nativecloseResource(mNativePtr, opsResource.getNativePtr());
        }
    }

    /**
     * The native methods are static and take the handle as an argument, so each instance call
     * passes mNativePtr explicitly.
     */
    private static native long nativeCreateObject( int modeType );
    private static native void releaseNativePointer( long nativePtr );

    private static native long nativeOpen( long nativePtr, String indexPath );
    private static native boolean nativeisOpensDRM( long nativePtr );
    private static native boolean nativeisEncrypted( long nativePtr, String contentPath, int mode );

    private static native OpsResource nativeOpenEPubResource( long nativePtr, String resourcePath, int mode );
    private static native OpsResource nativeOpenSystemResource( long nativePtr, String resourcePath );

    private static native void nativeClose( long nativePtr );
    private static native void nativecloseResource( long nativePtr, long opsResourcePtr );

    private static native void	nativeSetAuthHandler( long nativePtr );

    private static native long nativeGetLastError( long nativePtr );
    private static native String nativeGetLastErrorMsg( long nativePtr );
    private static native boolean nativeIsOpen( long nativePtr );

    private static native int   nativeSetLicenseDoc( long nativePtr, String xml, String path );

    private static native OpsLicenseDoc nativeGetLicenseDoc( long nativePtr );

}
