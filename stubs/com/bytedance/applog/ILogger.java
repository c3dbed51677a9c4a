package com.bytedance.applog;

/**
 * Stand-in for the logger type of ByteDance's AppLog ad-tracking SDK (not served here).
 */
public interface ILogger {
    void log(String msg, Throwable tr);
}
