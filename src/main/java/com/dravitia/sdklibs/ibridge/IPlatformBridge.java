/*
 * What the SDK asks of the game that hosts it: its main activity and package name, and ways to
 * send results of calls, keyed by function name and message id, and notices back to the game. It
 * also covers turning JSON into Java objects.
 */
package com.dravitia.sdklibs.ibridge;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

/**
 * What the SDK needs from the game that hosts it.
 */
public interface IPlatformBridge {

    Activity getMainActivity();

    String getPackageName();

    boolean isMainActivity(Activity activity);

    void callBridgeCallback(String functionName, String msgId, Object obj);

    void callBridgeCallback(String functionName, String msgId, String msg);

    void callBridgeCallback(String functionName, String msgId);

    void notifyBridgeHandler(String msgName, Object object);

    void notifyBridgeHandler(String msgName, String message);

    void setMsgBridgeHandler(NativeSDKMsgHandler msgBridgeHandler);

    <T> T toJavaObject(JSON json, Class<T> cls);

    <T> T toJavaObject(String json, Class<T> cls);
}
