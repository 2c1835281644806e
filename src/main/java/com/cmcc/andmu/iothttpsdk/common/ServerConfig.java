/*
 * Holds the chosen server region in a static field; getUrl asks IotJniUtils for the account-type
 * URL, passing true only for CMIOT_ABROAD.
 */
package com.cmcc.andmu.iothttpsdk.common;

import com.cmcc.andmu.iothttpsdk.jni.IotJniUtils;

/**
 * 服务器配置
 */
public class ServerConfig {
    // 帐号服务器地址类型
    private static final int URL_TYPE_ACCOUNT = 0;

    /**
     * Domestic until setServerType changes it.
     */
    private static ServerType serverType = ServerType.CMIOT_DOMESTIC;

    public static void setServerType(ServerType type) {
        serverType = type;
    }

    public static String getUrl() {
        return IotJniUtils.getUrlString(ServerType.CMIOT_ABROAD == serverType, URL_TYPE_ACCOUNT);
    }
}
