/*
 * Declares the SDK's integer error codes as public constants: -1 means unknown, 0 means success,
 * and the failure codes run from 0x09 to 0x12.
 */
package com.cmcc.andmu.iothttpsdk.common;

/**
 * AndroidSdk错误代码集
 */
public class SdkErrorCode extends BaseErrorCode {
    // 未知错误
    public static final int CORE_ERR_UNKNOWN = -1;

    // ----------common----------
    // 成功
    public static final int CORE_OK = 0;

    // ----------common----------
    public static final int CORE_ERR_UNINIT = 0x09;
    /**
     * The codes continue from 0x09 without gaps, so each value in this class is distinct.
     */
    public static final int CORE_DUPLICATE_INIT = 0x0A;
    public static final int PASSWORD_ERROR = 0x0B;
    public static final int ACCOUNT_EMPTY = 0x0C;
    public static final int CONNECT_CREATE_FAILED = 0x0D;
    public static final int GET_DATA_FAILED = 0x0E;
    public static final int CONNECT_SERVICE_FAILED = 0x0F;
    /**
     * 0x10 is decimal 16, directly after 0x0F (15).
     */
    public static final int CONNECT_SERVICE_TIMEOUT = 0x10;
    public static final int CACHE_USER_INFO_EMPTY = 0x11;
    /**
     * 0x12 is decimal 18, the highest code in this class.
     */
    public static final int CORE_ERR_INVALID_PARAM = 0x12;
}
