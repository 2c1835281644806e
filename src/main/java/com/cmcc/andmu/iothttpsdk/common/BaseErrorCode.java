package com.cmcc.andmu.iothttpsdk.common;

/**
 * 错误代码集基类
 */
public class BaseErrorCode {
}
