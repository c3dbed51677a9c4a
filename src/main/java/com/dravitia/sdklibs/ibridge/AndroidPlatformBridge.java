/*
 * Implements IPlatformBridge on top of PlatformUtils and a held NativeSDKMsgHandler. The main
 * activity is read from PlatformUtils on each call. The Object overloads turn their argument into
 * JSON text through PluginHelper and pass it to the String overloads, which are the only ones that
 * reach the handler. setMsgBridgeHandler must have been called before any callback or notice,
 * because the handler is used without a check.
 */
package com.dravitia.sdklibs.ibridge;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dravitia.androidlibs.PlatformUtils;
import com.dravitia.sdklibs.utils.PluginHelper;

/**
 * The bridge for an Android game: its main activity is the one PluginHelper.initWithMainActivity
 * was given; callbacks and notices go to the game's NativeSDKMsgHandler, objects as JSON text.
 */
public class AndroidPlatformBridge implements IPlatformBridge {

    protected NativeSDKMsgHandler msgBridgeHandler;

    @Override
    public Activity getMainActivity() {
        return PlatformUtils.getInstance().activity;
    }

    @Override
    public String getPackageName() {
        // Needs the main activity to be set already; before that getMainActivity returns null and
        // this call throws.
        return getMainActivity().getPackageName();
    }

    @Override
    public boolean isMainActivity(Activity activity) {
        // Compares by identity: another instance of the same Activity class is not the main one
        // until PlatformUtils is given it.
        return activity == getMainActivity();
    }

    @Override
    public void callBridgeCallback(String functionName, String msgId, Object obj) {
        callBridgeCallback(functionName, msgId, PluginHelper.toJSONString(obj));
    }

    @Override
    public void callBridgeCallback(String functionName, String msgId, String msg) {
        msgBridgeHandler.onBridgeCallback(functionName, msgId, msg);
    }

    @Override
    public void callBridgeCallback(String functionName, String msgId) {
        // The cast makes the String overload the one called, so the handler gets a null message
        // without JSON conversion.
        callBridgeCallback(functionName, msgId, (String) null);
    }

    @Override
    public void notifyBridgeHandler(String msgName, Object object) {
        notifyBridgeHandler(msgName, PluginHelper.toJSONString(object));
    }

    @Override
    public void notifyBridgeHandler(String msgName, String message) {
        msgBridgeHandler.onNotify(msgName, message);
    }

    @Override
    public void setMsgBridgeHandler(NativeSDKMsgHandler msgBridgeHandler) {
        this.msgBridgeHandler = msgBridgeHandler;
    }

    @Override
    public <T> T toJavaObject(JSON json, Class<T> cls) {
        return json.toJavaObject(cls);
    }

    @Override
    public <T> T toJavaObject(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
