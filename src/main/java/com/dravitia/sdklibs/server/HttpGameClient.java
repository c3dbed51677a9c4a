/*
 * Posts game API requests wrapped in an envelope carrying index, retry count, app id and role.
 * Auth, device and locale headers come from pluggable supplier callbacks. request stamps a new
 * index and calls sendRequest, which joins baseUrl with the short path, may show a loading modal,
 * signs the envelope when a game token supplier is set, and posts through HttpClient. Responses go
 * to the caller on the UI thread. Failures close the modal and hand the caller's retry callback a
 * closure that resends the same envelope with retry raised by one.
 */
package com.dravitia.sdklibs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.androidlibs.Callback;
import com.dravitia.androidlibs.NativeInfo;
import com.dravitia.sdklibs.utils.PluginHelper;
import com.linsh.utilseverywhere.EncryptUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class HttpGameClient {

    public String baseUrl;
    /**
     * Until a real supplier is assigned, this default throws an Error. sendRequest calls it for
     * the appId header on every request.
     */
    public Callback.ZeroR<String> getAppId = () -> {
        throw new Error("未设置APPID");
    };
    public Callback.ZeroR<String> getToken;
    public Callback.ZeroR<String> getGameToken;
    public Callback.ZeroR<String> getRoleId;
    public Callback.ZeroR<String> getOpenId;
    public Callback.ZeroR<Boolean> getLogTest;
    /**
     * A shared counter for loading modal ids: getLoadingIndex hands out 1000000 first, then
     * 1000001, and so on.
     */
    public int loadingIndex = 1000000; // for loading modal

    public interface GetAppId extends Callback.ZeroR<String> {
    }

    public interface GetLogTest extends Callback.ZeroR<Boolean> {
    }

    public interface SuccessCallback<R> extends Callback.One<R> {
    }

    public interface FailCallback extends Callback.One<Callback.Zero> {
    }

    /**
     * 请求数据模型
     */
    public static class HttpRequestData<T> {
        /**
         * The whole envelope, not just data, is serialised as the request body and as the sign
         * input.
         */
        public int index;
        public int retry;
        public String appId; // 大区id
        public String role; // 角色id
        public String packageCfgKey; // 分包配置key
        public T data;

    }

    /**
     * Incremented before use, so the first request carries index 1000001. Retries keep their
     * original index.
     */
    public int requestIndex = 1000000 ;
    public Callback.Two<Integer, String> showLoadingModalCallback = null;
    public Callback.Two<Integer, String> closeLoadingModalCallback = null;

    public <T, R extends HttpResponseData<?>> void request(String url, final T data, final Callback.One<R> callback, final Callback.One<Callback.Zero> retryCallback, Boolean isShowLoadingModal, Class<R> resultClass) {
        requestIndex += 1;
        HttpRequestData<T> requestData = new HttpRequestData<>();

        // A null supplier leaves appId or role null in the envelope.
        requestData.appId = getAppId != null ? getAppId.execute() : null;
        requestData.role = getRoleId != null ? getRoleId.execute() : null;

        requestData.index = requestIndex;
        requestData.retry = 0;
        requestData.data = data;
        requestData.packageCfgKey = "";
        // -1 asks sendRequest to allocate a new loading index, and false marks this as a first
        // attempt.
        sendRequest(url, requestData, callback, retryCallback, false, -1, isShowLoadingModal, resultClass);
    }

    public <T, R extends HttpResponseData<?>> void request(String url, final T data, final Callback.One<R> callback, final Callback.One<Callback.Zero> retryCallback, final Class<R> resultClass) {
        // This overload always asks for the loading modal.
        this.request(url, data, callback, retryCallback, true, resultClass);
    }

    public <T, R extends HttpResponseData<?>> void sendRequest(String url, HttpRequestData<T> requestData, final Callback.One<R> callback, final Callback.One<Callback.Zero> retryCallback, boolean isManualRetry, int loadingIndex, Boolean isShowLoadingModal, final Class<R> resultClass) {
        String shortUrl = url;
        // A slash is added only when baseUrl lacks one, so "base" and "a/b" give "base/a/b". The
        // short path is kept for the modal text and for retries, which join it again.
        url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + url;

        if (loadingIndex == -1) {
            loadingIndex = getLoadingIndex();
        }
        // Retries skip this because retryRequest shows the modal itself before resending.
        if (!isManualRetry && isShowLoadingModal && showLoadingModalCallback != null) {
            int finalLoadingIndex = loadingIndex;
            PluginHelper.runOnUiThreadSafe(() -> showLoadingModalInternal(finalLoadingIndex, shortUrl));
        }
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("appId", getAppId.execute());
        if (getToken != null){
            headMap.put("token", getToken.execute());
        }
        if(getRoleId != null){
            headMap.put("role", getRoleId.execute());
        }
        if(getOpenId != null){
            headMap.put("openId", getOpenId.execute());
        }
        headMap.put("versionCode", NativeInfo.getInstance().getVersionCode() + "");
        headMap.put("packageTag", PluginHelper.getAppInfo().getPackageTag());
        if (getGameToken != null) {
            headMap.put("Authorization", "Bearer "+getGameToken.execute());
            // 签名: token后半段 + 请求数据JSON 的MD5
            String signSource = JSON.toJSONString(requestData);
            // For a 10-character token, substring(5) keeps its last 5 characters. The envelope
            // includes retry, so each resend gets a new sign.
            if (getToken != null) {
                String token = getToken.execute();
                signSource = token.substring(token.length()/2) + signSource;
            }
            headMap.put("sign", EncryptUtils.encryptMD5ToString(signSource));
        }
        if(getLogTest != null){
            headMap.put("logTest", getLogTest.execute().toString());
        }
        headMap.put("uiLanguage", NativeInfo.getInstance().getCurrentLanguage());
        headMap.put("language", NativeInfo.getInstance().getCurrentLanguage());
        headMap.put("country", NativeInfo.getInstance().getCountry());

        int finalLoadingIndex = loadingIndex;
        HttpClient.postJson(url, requestData, headMap, (call, ex) -> {
            onFailure(isShowLoadingModal, finalLoadingIndex, shortUrl, requestData, callback, retryCallback, resultClass, call, ex);
        }, (call, response, body, result) -> {
            onResponse
                    (
                            callback, isShowLoadingModal, finalLoadingIndex,
                            shortUrl, call, response, body, result
                    );
        }, resultClass);
    }

    static public class HttpResponseData<T> {
        /**
         * The getters map to the short fields: getCode returns c, getData r, getMessage m and
         * isSucceed ok.
         */
        public int c;

        public T getData() {
            return r;
        }

        public String getMessage() {
            return m;
        }

        public boolean isSucceed() {
            return ok;
        }

        public int getCode() {
            return c;
        }

        public T r;
        public String m;
        public int errorcode;
        public int ts;
        public boolean ok;
        public JSONObject rawData;

    }


    private <R extends HttpResponseData<?>> void onResponse(Callback.One<R> callback, Boolean isShowLoadingModal, int loadingIndex, String url, Call call, Response response, String body, R result) {
        // rawData keeps the whole body as a JSON object alongside the typed fields.
        result.rawData = JSON.parseObject(body);
        // The callback runs for every parsed response, whether ok is true or not, so checking for
        // success is left to the caller.
        PluginHelper.runOnUiThreadSafe(() -> callback.execute(result));
        if (isShowLoadingModal && closeLoadingModalCallback != null) {
            PluginHelper.runOnUiThreadSafe(() -> hideLoadingModalInternal(loadingIndex, url));
        }
    }

    private <T, R extends HttpResponseData<?>> void onFailure(final Boolean isShowLoadingModal, final int loadingIndex, final String url, final HttpRequestData<T> requestData, final Callback.One<R> callback, final Callback.One<Callback.Zero> retryCallback, Class<R> resultClass, Call call, IOException ex) {
        // The closure captures the same envelope, loading index and short path, so calling it
        // resends with retry raised by one.
        Callback.Zero retry = () -> {
            retryRequest(isShowLoadingModal, loadingIndex, url, requestData, callback, retryCallback, resultClass);
        };
        if (isShowLoadingModal && closeLoadingModalCallback != null) {
            PluginHelper.runOnUiThreadSafe(() -> hideLoadingModal(loadingIndex, url));
        }
        // The caller decides when, or whether, to retry by invoking the closure it receives.
        PluginHelper.runOnUiThreadSafe(() -> retryCallback.execute(retry));
    }

    private <T, R extends HttpResponseData<?>> void retryRequest(Boolean isShowLoadingModal, int loadingIndex, String url, HttpRequestData<T> requestData, Callback.One<R> callback, Callback.One<Callback.Zero> retryCallback, Class<R> resultClass) {
        // The modal is shown here with the original loading index, which is why sendRequest is
        // told this is a manual retry.
        if (isShowLoadingModal && showLoadingModalCallback != null) {
            PluginHelper.runOnUiThreadSafe(() -> showLoadingModal(loadingIndex, url));
        }
        requestData.retry += 1;
        sendRequest(url, requestData, callback, retryCallback, true, loadingIndex, isShowLoadingModal, resultClass);
    }

    private void showLoadingModal(int loadingIndex, String url) {
        this.showLoadingModalCallback.execute(loadingIndex, url);
    }

    public int getLoadingIndex() {
        // Post-increment: it returns the current value, then advances the counter.
        return this.loadingIndex++;
    }

    private void hideLoadingModal(int index, String desc) {
        this.closeLoadingModalCallback.execute(index, desc);
    }
    private void hideLoadingModalInternal(int index, String desc) {
        this.closeLoadingModalCallback.execute(index, desc);
    }
    private void showLoadingModalInternal(int index, String desc) {
        this.showLoadingModalCallback.execute(index, desc);
    }

    /**
     * One client is shared through the static getter and setter, and it stays null until
     * setSessionClient is called.
     */
    public static HttpGameClient sessionClient;
    public static HttpGameClient getSessionClient() {
        return sessionClient;
    }
    public static void setSessionClient(HttpGameClient client) {
        sessionClient = client;
    }
}
