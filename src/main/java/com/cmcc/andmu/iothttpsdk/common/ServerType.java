package com.cmcc.andmu.iothttpsdk.common;

/**
 * 服务器类型
 */
public enum ServerType {
    // 国内服务器
    CMIOT_DOMESTIC,
    // 海外服务器
    CMIOT_ABROAD
}
