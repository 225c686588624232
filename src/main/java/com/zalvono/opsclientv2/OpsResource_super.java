package com.zalvono.opsclientv2;

import com.zalvono.opsclientv2.exception.OpsResourceException;
import com.zalvono.opsclientv2.exception.OpsSystemException;

import java.io.File;
import java.io.IOException;

/**
 * Base for native-backed resources. Every public operation first checks that the native library
 * loaded and that mNativePtr is non-zero. A zero pointer means the object was never opened or has
 * already been closed.
 */
class OpsResource_super {
    private static final String TAG = OpsResource_super.class.getName();
    protected long mNativePtr;
    protected final String mPath;
    protected String mErrorMessage;
    protected OpsResult	mErrorValue;

    private long mParentNativePtr;
    private boolean mLoadedLibrary;

    protected final Object criticalSectionSynchronizedLock = new Object();

    protected OpsResource_super() {
        this.mNativePtr = 0;
        this.mPath = "";
        this.mErrorMessage = "";
        this.mErrorValue = OpsResult.NONE;
        this.mParentNativePtr = 0;

        // The library load state is captured once, at construction. A later successful load does
        // not change this object's checks.
        this.mLoadedLibrary = Opens.isLibraryLoaded();

        // The global load error text is kept in mErrorMessage. getLastErrorMsg still returns its
        // own fixed load-failure text in this state.
        if(!this.mLoadedLibrary ) {
            this.mErrorMessage   = Opens.GetLastErrorMsg();
        }
    }

    protected OpsResource_super(long nativeObjectPtr, long parentNativeObjectPtr, String path) {
        this.mNativePtr = nativeObjectPtr;
        this.mPath = path;
        this.mErrorMessage = "";
        this.mErrorValue = OpsResult.NONE;
        this.mParentNativePtr = parentNativeObjectPtr;

        this.mLoadedLibrary = Opens.isLibraryLoaded();

        if(!this.mLoadedLibrary ) {
            this.mErrorMessage   = Opens.GetLastErrorMsg();
        }
    }

    /**
     * Returns "" for a null or empty path and when canonicalization fails, so callers never get
     * null. Canonicalizing resolves "." and ".." and may consult the file system.
     */
    protected String getPath() {
        if (mPath==null || mPath.isEmpty()) {
            return "";
        }

        try {
            File filePath = new File(this.mPath);
            return filePath.getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }

    protected long getNativePtr() {
        return mNativePtr;
    }

    private static OpsResource createOPSResource(long nativeObjectPtr, long parentNativeObjectPtr, String filePath) {
        OpsResource newResource = new OpsResource(nativeObjectPtr, parentNativeObjectPtr, filePath);

        return newResource;
    }

    private static native boolean   nativeIsOpen(long nativeObjectPtr);
    // seek op (byte offset, int OFFSET_OPTION)
    private static native int 		nativeSeek(long nativeObjectPtr, long offset, int opt);
    // size
    private static native long	 	nativeGetSize(long nativeObjectPtr);
    // read op (buff, size)
    private static native long		nativeRead(long nativeObjectPtr, byte[] buff, long size);
    // close op(void)
    private static native int 		nativeClose(long nativeObjectPtr);
    // GetLastError
    private static native int  nativeGetLastError(long nativeObjectPtr);
    // GetLastErrorMsg
    private static native String  nativeGetLastErrorMsg(long nativeObjectPtr);

    /**
     *  reource 열림 상태 확인 함수
     *
     * @return
     *   - true : resource 오픈 상태,
     *   - false : resource 닫힘 상태
     */
    public boolean isOpen() {

        if(!this.mLoadedLibrary ) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;

            return false;
        }

        if ( this.mNativePtr == 0) {
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            this.mErrorMessage = "Native object pointer is invalid.";

            return false;
        }
        // Clearing the message before the native call makes a later getLastErrorMsg fetch fresh
        // native text instead of a stale message.
        this.mErrorMessage = "";

        boolean isOpen = nativeIsOpen(this.mNativePtr);

        // Error state is recorded only on false. A true result leaves mErrorValue as it was.
        if (  isOpen  == false ) {
            this.mErrorMessage = getLastErrorMsg();
            this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
        }

        return isOpen;
    }

    /**
     * last error message 확인 함수
     *
     * @return error message String
     */
    public String getLastErrorMsg() {
        String error_msg_str = "";

        if(!this.mLoadedLibrary ) {
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;
            this.mErrorMessage = "Native Library load fail.";

            return "Native Library load fail.";
        }

        if( this.mNativePtr == 0 ) {
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;
            this.mErrorMessage ="Native object pointer is invalid.";

            return "Native object pointer is invalid.";
        }

        // A non-empty mErrorMessage acts as a cache. Native error code and text are fetched only
        // when nothing is stored, so a message set by a failing operation survives until the next
        // operation clears it.
        if ( this.mErrorMessage.isEmpty() ) {
            this.mErrorValue = OpsResult.toObject(nativeGetLastError(this.mNativePtr));
            this.mErrorMessage = nativeGetLastErrorMsg(this.mNativePtr);

            error_msg_str = this.mErrorMessage;
        } else {
            error_msg_str = this.mErrorMessage;
        }

        return error_msg_str;
    }

    /**
     * file, decrypted file or buffer에 대한 offset 지정 함수 <br />
     * offset을 이용하여 임의의 위치로 이동 시 사용합니다.
     *
     * @param offset read/write pointer 의 byte-offset을 지정합니다.
     * @param offsetOption offset을 지정할 위치를 설정합니다.
     * @return return offset  <br />
     * @exception OpsSystemException <br />
     * OpsSystemException 은 native library 로드에 실패했거나 native pointer 가 유효하지 않은 경우 발생합니다.
     * @exception OpsResourceException <br />
     * OpsResourceException 은 native seek 결과가 0 보다 작은 경우 발생합니다.
     * @throws OpsSystemException the ops system exception
     * @throws OpsResourceException the ops resource exception
     */
    public int seek(long offset, OpsResource.OpsSeek offsetOption) throws OpsSystemException, OpsResourceException {

        if(!this.mLoadedLibrary ) {
            throw new OpsSystemException("Native Library load fail.");
        }

        if ( this.mNativePtr == 0 ) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }

        this.mErrorMessage = "";
        int returnVal = 0;
        // In this class only the native seek runs under criticalSectionSynchronizedLock.
        synchronized (criticalSectionSynchronizedLock) {
            returnVal = nativeSeek( this.mNativePtr, offset, offsetOption.toInt() );
        }
        // Only a negative return is a failure. Zero and positive values are returned to the caller
        // as the offset.
        if (returnVal < 0) {
            this.mErrorMessage = "Resource seek error. Native Pointer: "+this.mNativePtr;
            this.mErrorMessage += " / Param 1[offset]: "+offset;
            this.mErrorMessage += " / Param 2[OFFSET_OPTION]: "+offsetOption.name();
            this.mErrorMessage += " / NativeMessage: "+ nativeGetLastErrorMsg(this.mNativePtr);
            this.mErrorValue =  OpsResult.toObject(nativeGetLastError(this.mNativePtr));
            throw new OpsResourceException(this.mErrorMessage);
        }
        return returnVal;
    }

    /**
     * 객체가 가리키는 file or decrypted file or buffer에 대한 size를 획득하는 함수
     *
     * @return 객체가 가리키는 resource의 size
     * @exception OpsSystemException <br />
     * OpsSystemException 은 native library 로드에 실패했거나 native pointer 가 유효하지 않은 경우 발생합니다.
     * @exception OpsResourceException <br />
     * OpsResourceException 은 native 에러 상태가 OK 가 아닌 경우 발생합니다.
     * @throws OpsSystemException the ops system exception
     * @throws OpsResourceException the ops resource exception
     */
    public long getSize() throws OpsSystemException, OpsResourceException {
        if(!this.mLoadedLibrary ) {
            throw new OpsSystemException("Native Library load fail.");
        }

        if ( this.mNativePtr == 0 ) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }

        this.mErrorMessage = "";

        // The returned size carries no failure signal of its own.
        long sizeReturn = nativeGetSize( this.mNativePtr );

        // The native last-error code decides success. Anything other than OK throws, even if a
        // size came back.
        if ( OpsResult.toObject(nativeGetLastError(this.mNativePtr)) != OpsResult.OK) {
            // mErrorMessage was cleared above, so this fetches the native text and also refreshes
            // mErrorValue.
            this.mErrorMessage = getLastErrorMsg();
            throw new OpsResourceException(this.mErrorMessage);
        }

        return sizeReturn;
    }

    /**
     * file, decrypted file or buffer에 대해 size만큼 지정된 offset에서부터 읽는 함수
     *
     * @param buffer 읽은 데이터를 저장할 특정 버퍼의 포인터
     * @param size 요청할 byte-size (0 이면 바로 0 을 반환합니다)
     * @return 실제로 읽은 byte-size
     * @exception OpsSystemException <br />
     * OpsSystemException 은 native library 로드에 실패했거나 native pointer 가 유효하지 않은 경우 발생합니다.
     * @exception OpsResourceException <br />
     * OpsResourceException 은 읽은 크기가 0 이고 native 에러 상태가 OK 가 아닌 경우 발생합니다.
     * @throws OpsSystemException the ops system exception
     * @throws OpsResourceException the ops resource exception
     */
    public long read(byte[] buffer, long size )  throws OpsSystemException, OpsResourceException {

        if (!this.mLoadedLibrary) {
            throw new OpsSystemException("Native Library load fail.");
        }

        if ( this.mNativePtr == 0 ) {
            throw new OpsSystemException("Native object pointer is invalid.");
        }

        // A zero-byte request returns before any native call, leaving mErrorMessage and the native
        // last-error state untouched.
        if ( size == 0 )
            return 0;

        this.mErrorMessage = "";

        long returnVal = nativeRead( this.mNativePtr, buffer, size );

        // A zero count is either end of data or a failure, and the native last-error code tells
        // them apart. A non-zero count is returned without checking that code.
        if ( returnVal == 0) {
            if ( OpsResult.toObject(nativeGetLastError(this.mNativePtr)) != OpsResult.OK) {
                this.mErrorMessage = getLastErrorMsg();
                throw new OpsResourceException(this.mErrorMessage);
            }
        }

        return returnVal;
    }

    /**
     * 객체가 가리키는 file or decrypted file or buffer 에 대한 native resource를 닫는다. <br />
     * 닫은 뒤에는 native pointer 가 0 으로 초기화된다.
     *
     * @return the ops result
     */
    public OpsResult close() {
        OpsResult	opsResult = OpsResult.OK;

        if (!this.mLoadedLibrary) {
            this.mErrorMessage = "Native Library load fail.";
            this.mErrorValue = OpsResult.LOAD_LIBRARY_ERROR;

            return this.mErrorValue;
        }

        if ( this.mNativePtr == 0 ) {
            this.mErrorMessage = "Native object pointer is invalid.";
            this.mErrorValue = OpsResult.INVALID_NATIVE_POINTER;

            return this.mErrorValue;
        }
        this.mErrorMessage = "";

        // The pointer is zeroed even if native close reports failure. A second close then returns
        // INVALID_NATIVE_POINTER instead of closing twice, and seek, getSize and read throw
        // OpsSystemException.
        opsResult = OpsResult.toObject(nativeClose(this.mNativePtr));
        this.mNativePtr = 0;

        return opsResult;
    }

    /**
     * Opens SDK version number 정보를 가져오는 함수
     *
     * @return SDK version number
     */
    public long version() {
        return Opens.version();
    }

    /**
     * Opens SDK version string 정보를 가져오는 함수
     *
     * @return SDK version string
     * @see #version
     */
    public String versionText() {
        return Opens.versionText();
    }
}
