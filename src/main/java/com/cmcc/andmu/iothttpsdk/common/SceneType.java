package com.cmcc.andmu.iothttpsdk.common;

/**
 * 短信验证码场景
 */
public enum SceneType {
    // 注册
    CMIOT_REGISTER,
    // 重置密码
    CMIOT_RESET_PASSWORD
}
