/*
 * Prints one console line for each ad-tracking call, tagged with a fixed SDK name and addon name.
 * Each public method names its call and turns its values into text. A custom event prints as its
 * key followed by the JSONObject's text. Login, register and purchase print their params object as
 * fastjson JSON. print assembles the line.
 */
package com.dravitia.sdk.isdkplugin.common;

import com.alibaba.fastjson.JSON;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogLoginParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogPurchasedParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogRegisterParams;

import org.json.JSONObject;

/**
 * Prints one line a call: "[logtyper][&lt;sdk&gt;](&lt;stage&gt;) &lt;addon&gt;.&lt;call&gt; &lt;values&gt;".
 */
public class LogTyper {
    protected final String sdkName;
    protected final String addonName;

    public LogTyper(String sdkName, String addonName) {
        this.sdkName = sdkName;
        this.addonName = addonName;
    }

    public void logCustomEvent(String stage, String key, JSONObject data) {
        print(stage, "logCustomEvent", key + " " + data);
    }

    public void onLogin(String stage, LogLoginParams params) {
        print(stage, "onLogin", JSON.toJSONString(params));
    }

    public void onRegister(String stage, LogRegisterParams params) {
        print(stage, "onRegister", JSON.toJSONString(params));
    }

    public void onPurchased(String stage, LogPurchasedParams params) {
        print(stage, "onPurchased", JSON.toJSONString(params));
    }

    /**
     * For example, sdkName "gleeui", addonName "AdTracking", stage "before" and call "onLogin"
     * give "[logtyper][gleeui](before) AdTracking.onLogin {...}".
     */
    protected void print(String stage, String call, String values) {
        System.out.println("[logtyper][" + sdkName + "](" + stage + ") " + addonName + "." + call + " " + values);
    }
}
