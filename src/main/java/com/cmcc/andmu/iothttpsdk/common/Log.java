/*
 * Gates SDK logging on one shared static threshold: e and d reach android.util.Log only when their
 * priority is at or above the level last set.
 */
package com.cmcc.andmu.iothttpsdk.common;

/**
 * SDK日志，只打印不低于设置级别（android.util.Log的优先级）的日志
 */
public class Log {
    /**
     * Starts at VERBOSE, the lowest priority, so everything prints; after setLogLevel(INFO), d is
     * dropped and e still prints.
     */
    private static int logLevel = android.util.Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void e(String tag, String msg) {
        println(android.util.Log.ERROR, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(android.util.Log.DEBUG, tag, msg);
    }

    private static void println(int priority, String tag, String msg) {
        if (priority >= logLevel) {
            android.util.Log.println(priority, tag, msg);
        }
    }
}
