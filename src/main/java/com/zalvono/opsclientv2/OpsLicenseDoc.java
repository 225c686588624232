/*
 * Wraps a native licence-document handle and turns its contents into Java model objects. Instances
 * are built only through the private factory createOPSLicenseDoc. The private create helpers
 * assemble the info, user, rights, permissions and link model objects from plain values. Each
 * getter checks the load flag and the handle, clears mErrorMessage, asks native for the object,
 * and on null fills the error fields through getLastErrorMsg and nativeGetLastError. hasRight asks
 * native about a right by its bit value, an amount and a save path.
 */
package com.zalvono.opsclientv2;

import com.zalvono.opsclientv2.model.OpsLicenseInfo;
import com.zalvono.opsclientv2.model.OpsLicenseLinks;
import com.zalvono.opsclientv2.model.OpsLicensePermissions;
import com.zalvono.opsclientv2.model.OpsLicenseRights;
import com.zalvono.opsclientv2.model.OpsLicenseUser;
import com.zalvono.opsclientv2.model.OpsLinkInfo;

public class OpsLicenseDoc
{
    private static  final String TAG = OpsLicenseDoc.class.getName();

    protected long mNativePtr = 0;  ///< native object point
    protected String mErrorMessage = "";  ///<  error message
    protected OpsResult mErrorValue = OpsResult.NONE;  ///<  OpsResult value member
    private boolean mLoadedLibrary = false;  ///<  native library load flag


    /**
     * Keeps the handle even when the library is not loaded; the load flag then makes every method
     * that uses the handle fail early.
     */
    private OpsLicenseDoc( long nativePtr )
    {
        mLoadedLibrary = Opens.isLibraryLoaded();

        if( mLoadedLibrary == false)
        {
            mErrorMessage = Opens.GetLastErrorMsg();
        }

        mNativePtr = nativePtr;
    }

    /**
     * Uses the same precedence as the folder wrapper: a load or handle failure overwrites both
     * fields, a cached message is returned as is, and only an empty message is refreshed from
     * native.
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

        // Cleared so that a failure below reads the current native error.
        mErrorMessage = "";	
        boolean ret = nativeIsOpen(mNativePtr);
        if (!ret) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }
        return ret;
    }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    private static OpsLicenseDoc createOPSLicenseDoc( long nativeObj )
    {
        return new OpsLicenseDoc( nativeObj );
    }

    private static OpsLicenseInfo createLicenseProvider(String id, String providerURI, String issued, String updated )
    {
        OpsLicenseInfo info = new OpsLicenseInfo();
        info.setlicenseId( id );
        info.setProviderURI( providerURI );
        info.setIssued( issued );
        info.setUpdated( updated );

        return info;
    }

    private static OpsLicenseUser createLicenseUser (String id, String email, String name)
    {
        OpsLicenseUser user = new OpsLicenseUser();
        user.setId( id );
        user.setEmail( email );
        user.setName( name );

        return user;
    }

    /**
     * Wraps the given rights in a new OpsLicensePermissions through setAll.
     */
    private static OpsLicensePermissions createLicensePermissions ( boolean passthrough, OpsLicenseRights rights)
    {
        OpsLicensePermissions permission = new OpsLicensePermissions();
        permission.setAll( rights );

        return permission;
    }

    /**
     * Converts the -1 marker for print and copy into Integer.MAX_VALUE, so print -1 and copy 5 are
     * stored as 2147483647 and 5. Any other value, including other negatives, is stored unchanged,
     * and the dates are stored as the given strings.
     */
    private static OpsLicenseRights createLicenseRights(int print, int copy, String start, String end)
    {
        // -1 means no limit
        if (print == -1)
        {
            print = Integer.MAX_VALUE;
        }

        if (copy == -1)
        {
            copy = Integer.MAX_VALUE;
        }

        OpsLicenseRights rights = new OpsLicenseRights();
        rights.setPrintValue( print );
        rights.setCopyValue( copy );
        rights.setStartDate( start );
        rights.setEndDate( end );

        return rights;
    }

    /**
     * Stores containter as the title, digestMethod as the type, digestHexValue as the hash and
     * useBinaryHexValueUse as the length, along with rel and href.
     */
    private static OpsLinkInfo createAdditionalInfo( String rel, String href, String containter, String digestHexValue, String digestMethod, int useBinaryHexValueUse, String name )
    {
        OpsLinkInfo addInfo = new OpsLinkInfo();
        addInfo.setRel( rel );
        addInfo.setHref( href );
        addInfo.setTitle( containter );
        addInfo.setType( digestMethod );
        addInfo.setHash( digestHexValue );
        addInfo.setLength( useBinaryHexValueUse );

        return addInfo;
    }

    private static OpsLicenseLinks createLicenseLinks(OpsLinkInfo hint, OpsLinkInfo publication )
    {
        OpsLicenseLinks links = new OpsLicenseLinks();
        links.setHint( hint );
        links.setPublication( publication );

        return links;
    }


    /**
     * Returns null both when a precondition fails and when native returns nothing; only the native
     * case refreshes mErrorValue, while a failed precondition sets just the message.
     */
    public OpsLicenseInfo getLicenseInfo()
    {
        if ( false == mLoadedLibrary || 0 == mNativePtr )
        {
            mErrorMessage = "Native Library load fail.";
            return null;
        }

        mErrorMessage = "";

        // mNativePtr is nonzero here, so getLicenseInfoDirect resolves to nativeABCD.
        OpsLicenseInfo info = getLicenseInfoDirect(mNativePtr);
        if (null == info) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }
        return info;
    }

    public OpsLicenseUser getUserInfo()
    {
        if ( false == mLoadedLibrary || 0 == mNativePtr )
        {
            mErrorMessage = "Native Library load fail.";
            return null;
        }

        mErrorMessage = "";

        // mNativePtr is nonzero here, so this resolves to nativeIJKL.
        OpsLicenseUser info = getUserInfoFromNative(mNativePtr);
        if (null == info) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }
        return info;
    }
    
    public OpsLicenseLinks getLinksInfo()
    {
        if ( false == mLoadedLibrary || 0 == mNativePtr )
        {
            mErrorMessage = "Native Library load fail.";
            return null;
        }

        mErrorMessage = "";

        // mNativePtr is nonzero here, so this resolves to nativeEFGH.
        OpsLicenseLinks info = getLinksInfoFromNative(mNativePtr);
        if (null == info) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }
        return info;
    }
    
    public OpsLicenseRights getRightsInfo()
    {
        if ( false == mLoadedLibrary || 0 == mNativePtr )
        {
            mErrorMessage = "Native Library load fail.";
            return null;
        }

        mErrorMessage = "";

        // Rights come straight from nativeGetRights, with no selector method in between.
        OpsLicenseRights info = nativeGetRights(mNativePtr);
        if (null == info) {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }
        return info;
    }
    
    /**
     * Passes the right's bit value from OpsRight.toLong, together with amount and savePath, to
     * native. A false result covers both a denied right and a native failure, and the error fields
     * are refreshed from native in either case.
     */
    public boolean hasRight( OpsRight rightType, int amount, String savePath)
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
        boolean ret = nativeHasRight(mNativePtr, rightType.toLong(), amount, savePath);
        if(!ret)
        {
            mErrorMessage = getLastErrorMsg();
            mErrorValue = OpsResult.toObject( nativeGetLastError( mNativePtr ) );
        }

        return ret;
    }

    /**
     * Checks with no save path, which is passed as an empty string.
     */
    public boolean hasRight( OpsRight rightType, int amount)
    {
        return hasRight( rightType, amount, "");
    }

    /**
     * Uses Integer.MAX_VALUE as the amount when none is given.
     */
    public boolean hasRight( OpsRight rightType)
    {
        return this.hasRight(rightType, Integer.MAX_VALUE, "");
    }

    /**
     * Checks every right through ALL, with the largest amount.
     */
    public boolean hasRight( String savePath)
    {
        return this.hasRight(OpsRight.ALL, Integer.MAX_VALUE, savePath);
    }

    public boolean hasRight()
    {
        return this.hasRight(OpsRight.ALL, Integer.MAX_VALUE, "");
    }

    /**
     * Reports the library-wide version from Opens; nothing in it is specific to this document.
     */
    public long version()
    {
        return Opens.version();
    }

    public String versionText()
    {
        return Opens.versionText();
    }

    /**
     * With a zero handle this calls nativeGetLicenseInfo(0); with any nonzero handle the second
     * test holds and nativeABCD receives the handle.
     */
    private OpsLicenseInfo getLicenseInfoDirect(long nativePtr )
    {
        if (0 == nativePtr)
            return nativeGetLicenseInfo( 0 );
        else if( nativePtr == nativePtr )
            return nativeABCD( nativePtr );
        else if( 0 == nativePtr )
            return nativeGetLicenseInfo2( 0 );

        return nativeGetLicenseInfo3( 0 );
    }

    /**
     * With a zero handle this calls nativeGetLinks(0); with any nonzero handle it returns the
     * result of nativeEFGH.
     */
    private OpsLicenseLinks getLinksInfoFromNative(long nativePtr )
    {
        if(0 == nativePtr)
            return nativeGetLinks( 0 );
        else if( nativePtr == nativePtr )
            return nativeEFGH( nativePtr );
        else if( 0 == nativePtr )
            return nativeGetLinks5( 0 );

        return nativeGetLinks6( 0 );
    }

    /**
     * With a zero handle this calls nativeGetUser(0); with any nonzero handle it returns the
     * result of nativeIJKL.
     */
    private OpsLicenseUser getUserInfoFromNative(long nativePtr)
    {
        if( 0 == nativePtr )
            return nativeGetUser( 0 );
        else if( nativePtr == nativePtr )
            return nativeIJKL( nativePtr );
        else if( 0 == nativePtr )
            return nativeGetUser8( 0 );

        return nativeGetUser10( 0 );
    }

    private static native long nativeGetLastError( long nativePtr );
    private static native String nativeGetLastErrorMsg( long nativePtr );
    private static native boolean nativeIsOpen( long nativePtr );

    private static native OpsLicenseInfo nativeABCD( long nativePtr );
    private static native OpsLicenseUser nativeIJKL( long nativePtr );
    private static native OpsLicenseLinks nativeEFGH( long nativePtr );

    private static native OpsLicenseInfo nativeGetLicenseInfo( long nativePtr );
    private static native OpsLicenseUser nativeGetUser( long nativePtr );
    private static native OpsLicenseLinks nativeGetLinks( long nativePtr );
    private static native OpsLicenseRights nativeGetRights( long nativePtr );

    private static native boolean nativeHasRight(long nativePtr, long rightType, int amount, String savePath);

	private static native OpsLicenseInfo	nativeGetLicenseInfo2( long integer );
	private static native OpsLicenseInfo	nativeGetLicenseInfo3( long errorValue );
    private static native OpsLicenseLinks nativeGetLinks5( long nativePtr );
    private static native OpsLicenseLinks nativeGetLinks6( long errorValue );

    private static native OpsLicenseUser nativeGetUser8( long errorValue );
    private static native OpsLicenseUser nativeGetUser10( long nativePtr );

    /**
     * Bit flags passed to native as longs: PRINT is 0x2 and COPY is 0x4, and ALL, 0x0FFFFFFF, sets
     * the low 28 bits, which include both.
     */
    public enum OpsRight
    {
        NONE(0x00000000),

        PRINT(0x00000002),
        COPY(0x00000004),

        ALL(0x0FFFFFFF);
        private final long value;

        OpsRight(long value)
        {
            this.value = value;
        }
        private long toLong()
        {
            return value;
        }
    }

}
