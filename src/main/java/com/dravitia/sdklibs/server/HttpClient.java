/*
 * Sends JSON HTTP requests through OkHttp and parses response bodies into typed objects with
 * fastjson. getJson and postJson build the URL, headers and body, then hand off to request, which
 * builds the OkHttp request and enqueues it. Every method therefore returns before any callback
 * runs. Each body-reading wrapper gives the caller the parsed object and sends only an IOException
 * from reading the body to the fail callback.
 */
package com.dravitia.sdklibs.server;

import app.net.callback.HttpCallbackAdapter;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.dravitia.androidlibs.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

public class HttpClient {
    public static <R> void getJson(String url, HashMap<String, String> params, HashMap<String, String> headMap, Callback.Two<Call, IOException> failCallback, Callback.Three<Call, Response, R> successCallback, Class<R> resultClass) {
        if (headMap == null) {
            headMap = new HashMap<String, String>();
        }
        // When the caller passes a map, it is written to, so it keeps this Content-Type entry
        // afterwards.
        headMap.put("Content-Type", "application/json;charset=utf-8");

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first parameter starts the query with ? and later ones add &. For url "a"
                // and {k: v, x: y} this gives "a?k=v&x=y", in the map's iteration order.
                if (url.indexOf("?") != -1) {
                    url += "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                } else {
                    url += "?" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                }
            }
        }

        // With no success callback, no body-reading wrapper is made and request receives null
        // instead.
        request("GET", url, null, headMap, failCallback, successCallback == null ? null : (call, response) -> {
            try {
                String body = response.body().string();
                R result = JSON.parseObject(body, resultClass);
                successCallback.execute(call, response, result);
            } catch (IOException e) {
                e.printStackTrace();
                if (failCallback != null) {
                    failCallback.execute(call, e);
                }
            }
        });
    }
    public static <R> void postJson(String url, Object data, HashMap<String,String> headMap,
                                    final Callback.Two<Call, IOException> failCallback,
                                    final Callback.Four<Call, Response, String, R> callback,
                                    Class<R> resultClass ) {
        if (headMap == null) {
            headMap = new HashMap<String, String>();
        }
        headMap.put("Content-Type", "application/json;charset=utf-8");
        // The data object is serialised once here, and that JSON string is the whole request body.
        String jsonData = JSON.toJSONString(data);
        // only header names are logged: header values, data and body may carry tokens
        System.out.println("HttpClient request postJSON with url: " + url  + ", headMap: "+headMap.keySet().toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonData );
        // A separate final reference is needed because headMap is reassigned above and so cannot
        // be captured by the lambda.
        HashMap<String, String> finalHeadMap = headMap;
        request("POST", url, body, headMap, failCallback, callback == null ? null : (call, response) -> {
            try {
                String responseBody = response.body().string();
                System.out.println("HttpClient response postJSON with url: " + url  + ", headMap: "+ finalHeadMap.keySet().toString());
                R result = JSON.parseObject(responseBody, resultClass);
                callback.execute(call, response, responseBody, result);
            } catch (IOException e) {
                e.printStackTrace();
                if (failCallback != null) {
                    failCallback.execute(call, e);
                }
            }
        });
    }
    public static void request(final String method, String url, RequestBody body, HashMap<String, String> headMap,
                               final Callback.Two<Call, IOException> failCallback,
                               final Callback.Two<Call, Response> callback) {
        Request.Builder builder = new Request.Builder();
        String uMethod = method.toUpperCase();
        // OkHttp rejects a body-required method such as POST without a body, and a GET with one.
        // So an empty JSON body is filled in, or the body is dropped.
        if (HttpMethod.requiresRequestBody(uMethod)) {
            if (body == null) {
                body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "" );
            }
        } else {
            body = null;
        }
        builder.method(uMethod, body);
        if (headMap != null) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        builder.url(url);

        Request request = builder.build();
        // enqueue returns at once, and the adapter receives the url and method along with both
        // callbacks.
        new OkHttpClient().newCall(request).enqueue(new HttpCallbackAdapter(failCallback, url, callback, uMethod));
    }
}
