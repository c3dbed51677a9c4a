package com.bytedance.applog;

/**
 * Stand-in for the start-up settings of ByteDance's AppLog ad-tracking SDK (not served here): it
 * only holds the values it is given, for AppLog.init to report.
 */
public class InitConfig {
    final String appId;
    final String channel;
    String appName;
    int uriConfig;
    boolean enablePlay;
    boolean autoStart;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
