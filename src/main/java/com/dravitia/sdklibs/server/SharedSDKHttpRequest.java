/*
 * Routes SDK server calls through an HttpGameClient, optionally behind a loading dialog, and turns
 * request failures into an alert. The public tryRequest overloads either take a client or fall
 * back to the static HttpGameClient.sessionClient. The six-argument form shows a dialog and wraps
 * the callback in LoadingTaskCallback, and _tryRequest then calls client.request with success and
 * failure handlers. Login builds a fresh client with createSessionClient, wraps the callback in
 * LoginResponseCallback and then LoginTaskCallback, and defaults to no dialog, while the plain
 * tryRequest overloads default to showing one. One shared instance is created when the class
 * loads.
 */
package com.dravitia.sdklibs.server;

import app.net.callback.BindTaskCallback;
import app.net.callback.LoadingTaskCallback;
import app.net.callback.LoginResponseCallback;
import app.net.callback.LoginTaskCallback;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.androidlibs.Callback;
import com.dravitia.androidlibs.SimpleWidgets;
import com.dravitia.androidlibs.view.LoadingDialog;
import com.dravitia.sdklibs.server.protols.LoginServerResult;
import com.dravitia.sdklibs.server.protols.ServedBindResult;
import com.dravitia.sdklibs.server.protols.ServedLoginInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;
import com.dravitia.sdklibs.utils.LogUtils;
import com.dravitia.sdklibs.utils.PluginHelper;

public class SharedSDKHttpRequest {

    public static SharedSDKHttpRequest getInstance() {
        return instance;
    }
    public static SharedSDKHttpRequest instance = new SharedSDKHttpRequest();
    public static String TAG = SharedSDKHttpRequest.class.getSimpleName();

    public String baseUrl = "https://debug.server.example/";

    /**
     * Shared static client; getToken and the tryRequest overloads without a client argument go
     * through it.
     */
    public HttpGameClient getClient() {
        return HttpGameClient.sessionClient;
    }

    /**
     * The app id and log flag are read from PluginHelper each time their execute runs, but baseUrl
     * is read once here from the account server URL.
     */
    public static HttpGameClient createSessionClient() {
        HttpGameClient client = new HttpGameClient();
        client.getAppId = new HttpGameClient.GetAppId() {
            @Override
            public String execute() {
                return PluginHelper.getAppInfo().getAppId();
            }
        };
        client.getLogTest = new HttpGameClient.GetLogTest() {
            @Override
            public Boolean execute() {
                return PluginHelper.getAppInfo().getLogTest();
            }
        };
        client.baseUrl = PluginHelper.getAppInfo().getAccountServerUrl();
        return client;
    }

    /**
     * Concrete subclass fixing the payload type, so a plain Class object can be passed as clazz.
     */
    public static class ResponseData extends HttpGameClient.HttpResponseData<LoginServerResult.ServerData> {
    }

    public static class RequestData {
        public String openId;
        public String uuId;
        public JSONObject clientSystemInfo;
        public String node;
    }
    
    public static class BindResponseData extends HttpGameClient.HttpResponseData<ServedBindResult> {
    }

    public static class BindAccountRequsetData {
        public JSONObject clientSystemInfo;
        public String openId;
        public String visitorOpenId;
        public int type;
        public String phone;
        public String account;
        public String password;
        public String code;
        public String token;

        /**
         * Starts with an empty object; bindingAccount replaces it with fresh system info before
         * sending.
         */
        public BindAccountRequsetData() {
            clientSystemInfo = new JSONObject();
        }
    }

    public <T,R extends HttpGameClient.HttpResponseData<?>> void tryRequest(HttpGameClient client, String path, T data, TaskCallback<R> cb, Class<R> clazz) {
        // Defaults showLoadingDialog to true.
        tryRequest(client, path, data, cb, clazz, true);
    }

    public <T,R extends HttpGameClient.HttpResponseData<?>> void tryRequest(HttpGameClient client, String path, T data, TaskCallback<R> cb, Class<R> clazz, boolean showLoadingDialog) {
        if (!showLoadingDialog) {
            _tryRequest(client, path, data, cb, clazz);
            return;
        }
        // The id of the shown dialog is handed to LoadingTaskCallback together with the caller's
        // callback.
        int loadingId = LoadingDialog.showLoading(PluginHelper.platformBridge.getMainActivity());
        _tryRequest(client, path, data, new LoadingTaskCallback(this, loadingId, cb), clazz);
    }
    public <T,R extends HttpGameClient.HttpResponseData<?>> void _tryRequest(HttpGameClient client, String path, T data,
                                                                             final TaskCallback<R> cb, Class<R> clazz) {
        // On success the typed response goes straight to cb. On failure cb is never called: an
        // alert with the network-error, tips and retry texts appears, and its button runs the
        // Callback.Zero supplied by client.request.
        client.request(path, data, new HttpGameClient.SuccessCallback<R>() {
            @Override
            public void execute(R data) {
                cb.onSuccess(data);
            }
        }, new HttpGameClient.FailCallback() {
            @Override
            public void execute(final Callback.Zero callback) {
                SimpleWidgets.getInstance().showAlert(new SimpleWidgets.ShowAlertDialogParams(
                        PluginHelper.platformBridge.getMainActivity().getText(com.dravitia.sdklibs.R.string.glee_network_error).toString(),
                        PluginHelper.platformBridge.getMainActivity().getText(com.dravitia.sdklibs.R.string.glee_tips).toString(),
                        PluginHelper.platformBridge.getMainActivity().getText(com.dravitia.sdklibs.R.string.glee_network_retry).toString()), new Callback.Zero() {
                    @Override
                    public void execute() {
                        callback.execute();
                    }
                });
            }
        }, clazz);
    }

    public void bindingAccount(HttpGameClient client, BindAccountRequsetData data, final TaskCallback<ServedBindResult> cb) {
        // Overwrites any clientSystemInfo the caller set with the current system info, then sends
        // to user/bindingAccount.
        data.clientSystemInfo = LogUtils.getSystemInfo();
        tryRequest(client, "user/bindingAccount", data, new BindTaskCallback(this, cb), BindResponseData.class);
    }

    public String getToken() {
        return getClient().getToken.execute();
    }

    public void loginByOpenId(String openId, ServedLoginInfo loginInfo, final TaskCallback<LoginServerResult> cb) {

        RequestData data = new RequestData();
        data.openId = openId;
        data.clientSystemInfo = LogUtils.getSystemInfo();
        // uuId stays null; node comes from the login info's loginNode.
        data.node = loginInfo.loginNode;
        
        // Each login uses a new client, not the shared session client, and the same client is
        // passed to both LoginResponseCallback and LoginTaskCallback.
        HttpGameClient client = createSessionClient();
        tryLoginRequest(client, "user/v2/loginOpenId", data, new LoginResponseCallback(this, cb, client), ResponseData.class);
    }

    public <T,R extends HttpGameClient.HttpResponseData<LoginServerResult.ServerData>> void tryLoginRequest(HttpGameClient client, String path, T data, TaskCallback<R> cb, Class<R> clazz) {
        // Login requests default to no loading dialog, unlike the plain tryRequest overloads.
        tryLoginRequest(client, path, data, cb, clazz, false);
    }

    public <T,R extends HttpGameClient.HttpResponseData<LoginServerResult.ServerData>> void tryLoginRequest(HttpGameClient client, String path, T data, TaskCallback<R> cb, Class<R> clazz, boolean showLoadingDialog) {
        // LoginTaskCallback wraps cb first, so when a dialog is shown the LoadingTaskCallback sits
        // outside it.
        tryRequest(client, path, data, new LoginTaskCallback(this, client, cb), clazz, showLoadingDialog);
    }

    public <T,R extends HttpGameClient.HttpResponseData<?>> void tryRequest(String path, T data, TaskCallback<R> cb, Class<R> clazz) {
        // Uses the shared session client and shows the loading dialog.
        tryRequest(getClient(), path, data, cb, clazz);
    }

    public <T,R extends HttpGameClient.HttpResponseData<?>> void tryRequest(String path, T data, TaskCallback<R> cb, Class<R> clazz, boolean showLoadingDialog) {
        tryRequest(getClient(), path, data, cb, clazz, showLoadingDialog);
    }
}
