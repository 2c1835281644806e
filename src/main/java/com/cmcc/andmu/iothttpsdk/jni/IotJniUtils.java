/*
 * Exposes native methods from the CmiotSDK library; the static block loads it before any native
 * call.
 */
package com.cmcc.andmu.iothttpsdk.jni;

public class IotJniUtils {
    static {
        System.loadLibrary("CmiotSDK");
    }

    public static native String getUrlString(boolean isAbroad, int urlType);

    public static native String getLocalPath();

    /**
     * 获取加密用的秘钥
     * @return String
     * */
    public static native String getLocalKeys();
}
