/*
 * Handles a login HttpResponseData. On success it rebinds the client's token, role id, open id and
 * game token suppliers to the response data, then makes the client the static session client. The
 * wrapped callback receives the same response whether or not the login succeeded.
 */
package app.net.callback;

import com.dravitia.sdklibs.server.HttpGameClient;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.server.protols.LoginServerResult;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;

public class LoginTaskCallback extends TaskCallback {
    public final TaskCallback callback;
    public final HttpGameClient client;

    public LoginTaskCallback(final SharedSDKHttpRequest mSharedHttpRequest, final HttpGameClient client, final TaskCallback originCallback) {
        this.client = client;
        this.callback = originCallback;
    }

    @Override
    public void onFailed(ErrorInfo errorInfo) {
        this.callback.onFailed(errorInfo);
    }

    @Override
    public void onSuccess(Object object) {
        // Routes the untyped callback to the typed overload; any other value type throws
        // ClassCastException.
        onSuccess((HttpGameClient.HttpResponseData) object);
    }

    public void onSuccess(HttpGameClient.HttpResponseData responseData) {
        if (responseData.isSucceed()) {
            // Each supplier re-reads and casts getData() on every call instead of copying values
            // now, so the data must be a LoginServerResult.ServerData; the role id is userId
            // converted to a string.
            client.getToken = () -> ((LoginServerResult.ServerData) responseData.getData()).token;
            client.getRoleId = () -> "" + ((LoginServerResult.ServerData) responseData.getData()).userId;
            client.getOpenId = () -> ((LoginServerResult.ServerData) responseData.getData()).openId;
            client.getGameToken = () -> ((LoginServerResult.ServerData) responseData.getData()).gametoken;

            // Update sessionClient
            HttpGameClient.sessionClient = client;
        }
        callback.onSuccess(responseData);
    }
}
