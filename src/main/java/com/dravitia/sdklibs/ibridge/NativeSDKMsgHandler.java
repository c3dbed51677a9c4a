package com.dravitia.sdklibs.ibridge;

/**
 * The game's receiver for what the SDK hands back: callbacks of its calls and notices.
 */
public interface NativeSDKMsgHandler {

    /**
     * In AndroidPlatformBridge, message is JSON text, plain text, or null.
     */
    void onBridgeCallback(String functionName, String msgId, String message);

    void onNotify(String msgName, String message);
}
