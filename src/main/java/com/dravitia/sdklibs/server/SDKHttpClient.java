/*
 * Sends JSON POST requests through OkHttp after wrapping a caller's payload in a common envelope.
 * tryRequest turns buildCommonRequestData into a JSONObject, adds the payload under "data", joins
 * base URL and path, and passes the string to postJson. postJson adds token, appId and role
 * headers taken from the static savedUserInfo. It then enqueues the call asynchronously, with a
 * TaskHttpCallback holding this client, the callback, the URL and the body. The envelope object
 * sessionData is reused, so each call overwrites its fields instead of building a new one.
 */
package com.dravitia.sdklibs.server;

import app.net.callback.TaskHttpCallback;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.sdklibs.tasks.TaskCallback;
import com.dravitia.sdklibs.utils.PluginHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SDKHttpClient {

    public static String TAG = SDKHttpClient.class.getSimpleName();

    public CommonRequestData sessionData = new CommonRequestData();

    /**
     * Static, so every SDKHttpClient instance shares one user; token starts as "" rather than
     * null.
     */
    public static SavedUserInfo savedUserInfo = new SavedUserInfo();
    public String getAppId() {
        return PluginHelper.getAppInfo().getAppId();
    }

    public static class SavedUserInfo {
        public long userId;
        public String token = "";
    }

    public CommonRequestData buildCommonRequestData() {
        // Returns the shared sessionData itself, not a copy. Every call resets index and retry to
        // 0, version to 1, and timestamp and name to null. role becomes the user id as text, so
        // userId 42 gives "42".
        CommonRequestData data = sessionData;
        data.appId = getAppId();
        data.role = "" + savedUserInfo.userId;
        data.index = 0;
        data.retry = 0;
        data.version = 1;
        data.timestamp = null;
        data.name = null;
        return data;
    }

    public void postJson(String rawurl, String netdata, final TaskCallback<String> callback) {
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

        Log.d(TAG,"rawurl:" + rawurl);

        // A new OkHttpClient is built for each request.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().addHeader("Content-Type", "application/json;charset=utf-8")
                                    .addHeader("token",savedUserInfo.token)
                                    .addHeader("appId",getAppId())
                                    .addHeader("role","" + savedUserInfo.userId)
                                    .url(rawurl)
                                    .post(RequestBody.create(mediaType, netdata))
                                    .build();

        client.newCall(request).enqueue(new TaskHttpCallback(this, callback, rawurl, netdata));
    }

    public void tryRequest(String baseUrl, String requestPath, JSONObject data, TaskCallback<String> callback) {
        // Serializing and then parsing again turns the envelope object into a mutable JSONObject,
        // so "data" can be added beside its fields.
        JSONObject jsObj = JSON.parseObject(JSON.toJSONString(buildCommonRequestData()));
        jsObj.put("data", data);

        String postData = jsObj.toJSONString();
        String rawurl = baseUrl + requestPath;

        postJson(rawurl, postData, callback);
    }

}
