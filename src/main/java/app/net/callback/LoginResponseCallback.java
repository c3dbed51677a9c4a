/*
 * Turns a login response into a LoginServerResult for the wrapped callback. When the ok flag is
 * false, the message in field m is shown in an alert, and failure is reported only once the alert
 * calls back. An ok response copies rawData and r into the result, installs this client as the
 * static HttpGameClient.sessionClient, then reports success. Errors pass through unchanged.
 */
package app.net.callback;

import com.dravitia.androidlibs.SimpleWidgets;
import com.dravitia.sdklibs.server.HttpGameClient;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.server.protols.LoginServerResult;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;

public class LoginResponseCallback extends TaskCallback<SharedSDKHttpRequest.ResponseData> {

    public final TaskCallback callback;
    public final HttpGameClient client;

    public LoginResponseCallback(final SharedSDKHttpRequest mSharedHttpRequest, final TaskCallback originCallback, final HttpGameClient client) {
        this.callback = originCallback;
        this.client = client;
    }

    @Override
    public void onFailed(ErrorInfo errorInfo) {
        this.callback.onFailed(errorInfo);
    }

    @Override
    public void onSuccess(final SharedSDKHttpRequest.ResponseData responseData) {
        if (!responseData.ok) {
            SimpleWidgets.getInstance().showAlert(new SimpleWidgets.ShowAlertDialogParams(responseData.m), () -> callback.onFailed(new ErrorInfo(responseData.m)));
        } else {
            LoginServerResult loginResult = new LoginServerResult();
            loginResult.rawData = responseData.rawData;
            loginResult.serverData = responseData.r;
            // Update sessionClient
            HttpGameClient.sessionClient = client;

            callback.onSuccess(loginResult);
        }
    }
}
