package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for ByteDance's AppLog ad-tracking service (not served here, and not rebuilt): each call
 * writes one line with its values to android.util.Log (tag "AppLog"), and to the InitConfig's
 * logger when one was set. Nothing is sent anywhere.
 */
public class AppLog {
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + initConfig.appId + " channel=" + initConfig.channel + " appName=" + initConfig.appName
                + " uriConfig=" + initConfig.uriConfig + " enablePlay=" + initConfig.enablePlay
                + " autoStart=" + initConfig.autoStart);
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params);
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    static void log(String line) {
        Log.i("AppLog", line);
        if (config != null && config.logger != null) {
            config.logger.log(line, null);
        }
    }
}
