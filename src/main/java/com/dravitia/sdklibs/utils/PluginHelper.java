/*
 * Acts as a static hub that SDK plugins use to reach the host app, its configuration and the
 * platform bridge. The application and platformBridge fields must be set through
 * initWithApplication and setPlatformBridge before most methods are called, because those methods
 * dereference the fields directly. The configuration is read from the "app_info" asset. It is
 * RSA-decrypted with an embedded public key, inflated, parsed into AppInfo and cached in
 * AppInfoHolder. getMetaValue resolves keys against that configuration and memoises them in
 * parameterCache, and the typed getters check the class of each value. The bridge, callback and
 * JSON conversion helpers forward to platformBridge.
 */
package com.dravitia.sdklibs.utils;

import app.sdk.util.AppInfoHolder;
import app.sdk.util.RunnableWrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.androidlibs.NativeInfo;
import com.dravitia.androidlibs.PlatformUtils;
import com.dravitia.androidlibs.ResUtil;
import com.dravitia.sdklibs.ibridge.IPlatformBridge;
import com.dravitia.sdklibs.ibridge.NativeSDKMsgHandler;
import com.linsh.utilseverywhere.EncodeUtils;
import com.linsh.utilseverywhere.EncryptUtils;
import com.linsh.utilseverywhere.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PluginHelper {

    public static IPlatformBridge platformBridge;
    public static Application application;

    /**
     * Memo shared by getMetaValue and setMetaValue. A value put here shadows the file's value for
     * that key for the rest of the process.
     */
    public static HashMap<String, Object> parameterCache = new HashMap<>();

    /**
     * Wraps the checked overload. Any failure, including an application that has not been set yet,
     * is printed and turns into a null return.
     */
    public static AppInfo getAppInfo() {
        try {
            return getAppInfo(application.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ViewGroup getMainViewGroup(){
        // Returns the main activity's window decor view, cast to ViewGroup.
        return (ViewGroup) platformBridge.getMainActivity().getWindow().getDecorView();
    }

    public static String getStringXMLString(int id) {
        return application.getApplicationContext().getString(id);
    }

    /**
     * Resolves the resource name to a string id through ResUtil, then loads that string.
     */
    public static String getStringXMLStringByName(String name){
        int id = ResUtil.getStringId(application.getApplicationContext(), name);
        return getStringXMLString(id);
    }

    public static String getSystemInfo() {
        return toJSONString(LogUtils.getSystemInfo());
    }

    /**
     *  在主线程执行
     * @param runnable 执行对象
     */
    public static void runOnUiThreadSafe(Runnable runnable) {
        platformBridge.getMainActivity().runOnUiThread(new RunnableWrapper(runnable));
    }

    /**
     * The file is loaded once per process. After the first success, AppInfoHolder.appInfo is
     * returned without touching the asset again.
     */
    public static AppInfo getAppInfo(Context context) throws IOException, DataFormatException {
        AppInfo appInfo = AppInfoHolder.appInfo;
        if (appInfo != null) {
            return appInfo;
        }
        byte[] bytes;

        try {
            InputStream stream = context.getResources().getAssets().open(
                    "app_info");
            // Sizes the buffer from available() and fills it with a single read call.
            int len = stream.available();
            bytes = new byte[len];
            stream.read(bytes);
            stream.close();
        } catch (IOException e) {
            Log.e("EncryptLoader", "Load app info file failed");
            throw e;
        }

        try {
            // Decrypts with RSA/ECB/PKCS1Padding, using the embedded base64 public key and a key
            // size of 4096 passed to EncryptUtils.
            byte[] decodeConfig = EncryptUtils.rsaPubDes(bytes,
                    EncodeUtils.base64Decode("MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAyFEeXOowm1gYJP6qrUwf779GFo3+c/HU5v4zrgRYYqKLcwUX330om+wsju1qeuAIw2m2UjxmnxECqS9WZxJ0D40LspSc3CN/CoI0hlzcviPqiu++m3YOG6Al9RWePzwVRAo+GHHbtdZv4D6SXEcwmd6K8b2yv1fqF2z8J3Sqz3we8CQqNNNnSZnOvpr/k4jOIpjxMcE8XpNhHIpw7WgRr2Hu8JY3BQ37tONjShE2ZXxVsUgeRBpyjIAjtsh1Lw43nlvz2C1utbNUL+pG4TIA5DC1G7RLeyGCyQ/QpBV2eafucQ3hhyrIDl6SUPYxVu35owXjb2up6GTZH6r7T/VrxMo1WdIetLFT6z4kRNFJcYsfxTu/2bAeNYWgJBsZnkyM3NiushTmM7cSl3YysxyrWij3usOB+mXjXLluMgedX2421hCVzSjaNBQq+/5rkcHxDBkw+W9tLJztYz/P1thac5cdCfxu1ZNTH3XBNp1TRUSqVT/3eDPLq3D0NkcAafD3Q53sf1XZhBqG5xWLTfkV10S4Q8ZtWlYwTHgQq530KTkBVWx3mDVDSjamnjIpNvR85OXua99qNANCkpCDaFB3A/YcgRtRSloH8PnmT7MDm1AQmZaZNynot3jdakRE8pUR10U8S1hhfb1jGlaUGSteT96278/+vyvRN9KbYrxUMtECAwEAAQ=="
                    ), 4096, "RSA/ECB/PKCS1Padding");
            // The decrypted bytes are zlib-compressed. They are inflated in 1 KB chunks until the
            // inflater reports that it has finished. The output buffer starts at the compressed
            // length and grows as needed.
            Inflater decompresser = new Inflater();
            decompresser.setInput(decodeConfig);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(
                    decodeConfig.length);
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                bos.write(buf, 0, count);
            }
            byte[] unzipResult = bos.toByteArray();
            decompresser.end();

            // Parses the UTF-8 JSON into AppInfo, which fills sdkConfigs and parameters by name,
            // and caches the result before returning it.
            AppInfoHolder.appInfo = JSON.parseObject(new String(unzipResult, "UTF-8"), AppInfo.class);
            return AppInfoHolder.appInfo;
        } catch (Exception e) {
            Log.e("EncryptLoader", "解析app info文件失败");
            throw e;
        }
    }

    public static void callBridgeCallback(String functionName, String msgId, Object obj) {
        platformBridge.callBridgeCallback(functionName, msgId, obj);
    }

    public static void callBridgeCallback(String functionName, String msgId, String msg) {
        platformBridge.callBridgeCallback(functionName, msgId, msg);
    }

    public static void callBridgeCallback(String functionName, String msgId) {
        platformBridge.callBridgeCallback(functionName, msgId);
    }

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    public static Application getApplication() {
        return application;
    }

    public static Boolean getBooleanParameter(String key) {
        return getBooleanParameter(key, null);
    }

    /**
     * A missing or null value returns the default. A value of any other type throws an Error
     * instead of being converted, so a string "true" fails.
     */
    public static Boolean getBooleanParameter(String key, Boolean defaultValue) {
        Object value = getMetaValue(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            throw new Error("getStringParameters: " + key + " type is not Boolean");
        }
    }

    public static Activity getMainActivity() {
        return platformBridge.getMainActivity();
    }

    /**
     * @return 包名
     */
    public static String getPackageName() {
        return platformBridge.getPackageName();
    }

    /**
     * 从app_info中获取配置参数
     * @param key 取值Key
     * @return 取值Value
     */
    public static Object getMetaValue(String key) {
        // Lookup order is the cache, then the global parameters under the full key, then an
        // "sdk.key" split. Take "glee.appid": if no global key matches, it is split into "glee"
        // and "appid", and the method reads "appid" from the SDKConfig named "glee". Only the
        // first two dot-separated parts are used, so "a.b.c" reads key "b" of SDK "a". A null from
        // the SDK path is not cached, so the lookup is repeated on each call.
        if (parameterCache.containsKey(key)) {
            return parameterCache.get(key);
        }
        Object value;
        // containsKey is used, so a global key that is present with a null value is cached as
        // null.
        if (getAppInfo().parameters.containsKey(key)) {
            value = getAppInfo().parameters.get(key);
            parameterCache.put(key, value);
            return value;
        } else {
            String[] parts = key.split("\\.");
            if (parts.length < 2) return null;
            String sdkName = parts[0];
            String sdkKey = parts[1];
            AppInfo.SDKConfig config = getAppInfo().getSDKConfig(sdkName);
            if (config == null) {
                return null;
            }
            value = config.parameters.get(sdkKey);
            if (value != null) {
                parameterCache.put(key, value);
            }

            return value;
        }
    }

    public static Number getNumberParameter(String key) {
        Object value = getMetaValue(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number ) {
            return (Number) value;
        } else {
            throw new Error("getStringParameters: " +key+" type is not Number");
        }
    }

    /**
     * Despite its name, this overload reads a Number and falls back to the default when the value
     * is missing.
     */
    public static Number getStringParameter(String key, Number defaultValue) {
        Number number = getNumberParameter(key);
        if (number == null) {
            return defaultValue;
        }
        return number;
    }

    public static String getStringParameter(String key) {
        Object value = getMetaValue(key);

        // A missing value passes through as null, and any value that is not a String throws an
        // Error.
        if (value != null &&! (value instanceof String)) {
            throw new Error("getStringParameters: " + key + " type is not String");
        }
        return (String) value;
    }

    public static String getStringParameter(String key, String defaultValue) {
        String string = getStringParameter(key);
        if (string == null) {
            return defaultValue;
        }
        return string;
    }

    public static String getUrlParameter(String key) {
        return normalizeUrl(getStringParameter(key));
    }

    /**
     * Must run before any configuration or context lookup, because those methods use the stored
     * application.
     */
    public static void initWithApplication(Application application) {
        PluginHelper.application = application;
        PlatformUtils.getInstance().initWithApplication(application);
    }

    public static void initWithMainActivity(Activity mainActivity) {
        NativeInfo.getInstance().init(mainActivity);
        PlatformUtils.getInstance().init(mainActivity);
    }

    public static boolean isMainActivity(Activity activity) {
        return platformBridge.isMainActivity(activity);
    }

    /**
     * Only the global parameters are exported and sdkConfigs is left out, so the result has the
     * form {"parameters":{...}}.
     */
    public static String makeAppInfo() {
        AppInfo appInfo = getAppInfo();
        HashMap<String, Object> map = new HashMap<>();
        map.put("parameters", appInfo.parameters);
        return toJSONString(map);
    }

    /**
     * 格式化URL，如果URL最后一个字符不是/，就加上，例如：
     * https://host.example  =>  https://host.example/
     * @param url 规范URL字符串
     * @return 规范格式的URL字符串
     */
    public static String normalizeUrl(String url) {
        // Null and empty input come back unchanged. Only the last character is checked, so "x//"
        // is also returned as it is.
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        String last = url.substring(url.length() -1);
        if (last.equals("/")) {
            return url;
        }
        return url+ "/";
    }

    public static void notifyBridgeHandler(String msgName, Object object) {
        platformBridge.notifyBridgeHandler(msgName, object);
    }

    public static void notifyBridgeHandler(String msgName, String message) {
        platformBridge.notifyBridgeHandler(msgName, message);
    }

    /**
     * Changes only the cache and not the parsed AppInfo. It always returns true, and later
     * getMetaValue calls for the key see the new value.
     */
    public static boolean setMetaValue(String key, Object value) {
        parameterCache.put(key, value);
        return true;
    }

    public static void setMsgBridgeHandler(NativeSDKMsgHandler msgBridgeHandler) {
        platformBridge.setMsgBridgeHandler(msgBridgeHandler);
    }

    public static void setPlatformBridge(IPlatformBridge platformBridge) {
        PluginHelper.platformBridge = platformBridge;
    }

    /**
     * Converts by round-tripping through a JSON string, so the result is a fresh fastjson object.
     */
    public static <T> JSONObject toJSONObject(T obj) {
        return JSON.parseObject(toJSONString(obj));
    }

    public static JSONObject toJSONObject(String obj) {
        return JSON.parseObject(obj);
    }

    /**
     * Overload resolution picks this method when the static type is fastjson's JSONObject. An
     * org.json JSONObject picks the method below that takes it, and anything else falls to the
     * generic version.
     */
    public static <T> String toJSONString(JSONObject obj) {
        return obj.toJSONString();
    }

    public static <T> String toJSONString(T obj) {
        // The generic overload also catches org.json objects at run time, because fastjson would
        // not serialise them as their JSON text.
        if (obj instanceof org.json.JSONObject) {
            return obj.toString();
        } else {
            return JSON.toJSONString(obj);
        }
    }

    public static <T> String toJSONString(org.json.JSONObject object) {
        return object.toString();
    }

    public static <T> T toJavaObject(JSON json, Class<T> cls) {
        return platformBridge.toJavaObject(json, cls);
    }

    public static <T> T toJavaObject(String json, Class<T> cls) {
        return platformBridge.toJavaObject(json, cls);
    }
}
