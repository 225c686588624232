package com.zalvono.opsclientv2;

/**
 * The enum Ops result.
 */
public enum  OpsResult {

    /**
     * Operation is success
     * */
    OK(0),
    /**
     * No result
     * */
    NONE(1),
    /**
     * The epub does not open.
     */
    EPUB_NOT_OPEN(0x12),
    /**
     * The resource does not exist.
     */
    RESOURCE_NOT_EXIST(0x14),
    /**
     * Signature is not matched.
     */
    INVALID_MATCHING(0x15),
    /**
     * The epub file is an invalid EPUB file.
     */
    EPUB_NOT_VALID(0x16),
    /**
     * The epub does not exist.
     */
    EPUB_NOT_EXIST(0x20),
    /**
     * EPUB already opened files with other access mode.
     */
    NOT_OPEN(0x40),
    /**
     * Not implemented yet.
     */
    NOT_IMPLEMENTED(0x100),
    /**
     * User is invalid.
     */
    INVALID_USER(0x110),
    /**
     * The resource load fail.
     */
    RESOURCE_LOAD_FAIL(0x120),
    /**
     * The epub is not drm supported.
     */
    NOT_OPENS_DRM(0x130),
    /**
     * File is not accessed.
     */
    FILE_NOT_ACCESSED(0x150),
    /**
     * The content is expired.
     */
    EXPIRED(0x170),
    /**
     * The seek range is out of resource.
     */
    OUT_OF_SEEK_RANGE(0x180),
    /**
     * The pdf is only supported for Opens SDK-DRM.
     */
    NOT_OPENS_PDF(0xDF000010L),
    /**
     * The resource is not encrypted.
     */
    RESOURCE_IS_NOT_ENCRYPTED(0x1000),
    /**
     *  can not get license doc or bad pdf file.
     */
    ERROR_GET_LICENSE_DOC(0x1100),
    /**
     * File seek error.
     */
    ERROR_SEEK(0x1700),
    /**
     * Get size error.
     */
    ERROR_GET_SIZE(0x1800),
    /**
     * Read error.
     */
    ERROR_READ(0x1900),
    /**
     * System error. No enough memory.
     */
    SYSTEM_NO_MEMORY(0xA0000000L),
    /**
     * EPUB exist. but cant open file name include unicode.
     */
    INVALID_FILE_NAME(0xA0000006L),
    /**
     * System error. There is no such resource.
     */
    SYSTEM_FILE_NOT_FOUND(0xA000000AL),

    /**
     * DRM error. The license is invalid.
     */
    INVALID_LICENSE(0xB0000101L),
    /**
     * DRM error. The signature is invalid.
     */
    INVALID_SIGNATURE(0xB0000102L),
    /**
     * DRM error. There is no such license.
     */
    NO_LICENSE(0xB0000105L),
    /**
     * DRM error. There is no such print right.
     */
    NO_RIGHT_PRINT(0xB0000106L),
    /**
     * DRM error. There is no such copy right.
     */
    NO_RIGHT_COPY(0xB0000107L),
    /**
     * DRM error. There is no such right.
     */
    NO_RIGHT_OTHER(0xB0000108L),

    /**
     * DRM IC error. Invalid cert type.
     */
    INVALID_CERT_TYPE(0xD1000001L),
    /**
     * DRM IC error. there are no cert.
     */
    NO_SUCH_CERT(0xD1000002L),
    /**
     * DRM IC error. cant connect to license server.
     */
    SERVER_NOT_FOUND(0xD1000003L),
    /**
     * DRM IC error. Authentication error.
     */
    AUTHENTICATION_ERROR(0xD1000004L),
    /**
     * DRM IC error. License server error.
     */
    SERVER_SYSTEM_ERROR(0xD1000005L),
    /**
     * DRM IC error. Client DB error.
     */
    CLIENT_DB_ERROR(0xD1000006L),
    /**
     * DRM IC error. Client system error.
     */
    CLIENT_SYSTEM_ERROR(0xD1000007L),
    /**
     * DRM IC error. No activate.
     */
    NOT_ACTIVATED(0xD1000008L),
    /**
     * DRM IC error. Invalid input.
     */
    INVALID_INPUT(0xD1000009L),
    /**
     * DRM IC error. There is no such key.
     */
    NO_SUCH_KEY(0xD1000010L),
    /**
     * DRM IC error. There is no such actdat.
     */
    NO_SUCH_ACTDAT(0xD1000011L),
    /**
     * DRM IC error. Invalid actdat.
     */
    INVALID_ACTDAT(0xD1000012L),
    /**
     * DRM IC error. Invalid provider.
     */
    INVALID_PROVIDER(0xD1000013L),
    /**
     * DRM IC error. duplicate external id.
     */
    DUPLICATE_EXTERNAL_ID(0xD1000014L),
    /**
     * DRM IC error. Device limit max.
     */
    DEVICE_LIMIT_MAX(0xD1000015L),
    /**
     * DRM IC error. There is no such user.
     */
    USER_NOT_FOUND(0xD1000016L),
    /**
     * DRM IC error. There is no such device.
     */
    DEVICE_NOT_FOUND(0xD1000017L),
    /**
     * DRM IC error. Invalid device.
     */
    INVALID_DEVICE(0xD1000019L),
    /**
     * DRM IC error. Authentication handle not set.
     */
    AUTHHANDLE_NOT_SET(0xD1000020L),
    /**
     * DRM IC error. Authentication handle already set.
     */
    AUTHHANDLE_ALREADY_SET(0xD1000021L),
    /**
     * DRM IC error. request fail.
     */
    REQUEST_FAIL(0xD1000022L),

    /**
     * In DRM IC...the error cased by tampered time by user.
     */
    DEFAULT_TIME_SERVER_ERROR(0xF1000002L),
    /**
     * In DRM IC...the scl is not used..
     */
    SYSTEM_PATH_NOT_USE(0xF1000003L),
    /**
     * The epub is not make in correct way.(mimetype, contaner.).
     */
    INVALID_TARGET(0xF1000004L),
    /**
     * The scl license cant parsing.
     */
    INVALID_TARGET_LICENSE(0xF1000005L),

    /**
     * check fail all
     */
    CHECK_REPACKAGE_FAIL(0xF1000001L),

    /**
     * The epub make result not ok.
     */
    MAKE_EPUB_FAIL(0xF00F0005L),
    /**
     * abort operation.
     */
    ABORT(0xF00F0006L),
    /**
     * The epub is not encrypted.
     */
    NOT_ENCRYPTED(0xF00F0009L),
    /**
     * Resource already encrypted.
     */
    ALREADY_ENCRYPTED(0xF00F0010L),
    /**
     * Not allowed redistribution.
     */
    NOT_ALLOWED_REDISTRIBUTION(0xF00F0013L),

    /**
     * UserType input is not shown on device information.
     */
    MUST_INPUT_INFO(0xF00F0024L),

    /**
     * Failed to load library.
     */
    LOAD_LIBRARY_ERROR(0xFFFFFF00L),
    /**
     * Invalid native pointer.
     */
    INVALID_NATIVE_POINTER(0xFFFFFF01L),
    /**
     * Unknown error.
     */
    UNKNOWN_ERROR(0xFFFFFF02L),
    /** System unknown error */
    SYSTEM_ERROR ( 0xCCCC0000L );

    /**
     * Holds the code as an unsigned 32-bit value inside a long.
     */
    private final long value;

    private OpsResult(long value) {
        // Negative inputs are shifted into 0..0xFFFFFFFF, matching the normalization in toObject.
        // For example, -1 is stored as 0xFFFFFFFF (4294967295).
        if ( value < 0) {
            this.value = value + 0x100000000L;
        } else {
            this.value = value;
        }
    }

    long toLong() { return value; }

    /**
     * native 에러 코드를 OpsResult 로 변환한다. 음수는 unsigned 32bit 값으로 취급한다.
     *
     * @return 일치하는 OpsResult, 없으면 UNKNOWN_ERROR
     */
    static OpsResult toObject(long val) {
        if ( val < 0) {
            val += 0x100000000L;
        }
        // Linear scan over all constants. Every listed code is distinct, so at most one constant
        // matches. Codes not listed, including values above 0xFFFFFFFF, yield UNKNOWN_ERROR.
        for ( OpsResult cmd : OpsResult.values() ) {
            if ( val == cmd.toLong() )
                return cmd;
        }
        return UNKNOWN_ERROR;
    }

    /**
     * Returns true for any string starting with "0x" and for every string of at most 20
     * characters, whatever its content.
     */
    static boolean isError(String hex_string) {
        int length = hex_string.length();

        if ( hex_string.startsWith("0x") || (length<=20) ) return true;


        return false;
    }

    static OpsResult toObject(String hex_string ) {

        if ( isError(hex_string) ) {
            long p;

            try {
                // Parses the code as hexadecimal, after its "0x" prefix if it has one. For
                // example, "0x12" gives EPUB_NOT_OPEN. A parse failure falls back to the
                // UNKNOWN_ERROR code.
                p = Long.parseLong(hex_string.startsWith("0x") ? hex_string.substring(2) : hex_string, 16);
            } catch (Exception e) {
                p = UNKNOWN_ERROR.toLong();
            }
            return toObject(p);
        }


        return UNKNOWN_ERROR;
    }
}
