/*
 * Adapts a bind response into the outcome of the wrapped task callback. An unsuccessful response
 * shows an alert with the server message and reports failure only after the alert's callback runs.
 * A successful one passes on just the getData payload, and transport errors pass straight through.
 */
package app.net.callback;

import com.dravitia.androidlibs.SimpleWidgets;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;

public class BindTaskCallback extends TaskCallback<SharedSDKHttpRequest.BindResponseData> {

    public final TaskCallback callback;

    public BindTaskCallback(final SharedSDKHttpRequest mSharedHttpRequest, final TaskCallback originCallback) {
        this.callback = originCallback;
    }

    @Override
    public void onSuccess(SharedSDKHttpRequest.BindResponseData bindResponseData) {
        if (!bindResponseData.isSucceed()) {
            SimpleWidgets.getInstance().showAlert(new SimpleWidgets.ShowAlertDialogParams(bindResponseData.getMessage()), () -> callback.onFailed(new ErrorInfo(bindResponseData.getMessage())));
        } else {
            callback.onSuccess(bindResponseData.getData());
        }
    }

    @Override
    public void onFailed(ErrorInfo errorInfo) {
        this.callback.onFailed(errorInfo);
    }
}
