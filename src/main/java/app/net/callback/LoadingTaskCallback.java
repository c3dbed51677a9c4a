/*
 * Wraps a task callback so that the loading dialog identified by dialogId is hidden before the
 * result or the error is forwarded, on both paths.
 */
package app.net.callback;

import com.dravitia.androidlibs.view.LoadingDialog;
import com.dravitia.sdklibs.server.HttpGameClient;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;

public class LoadingTaskCallback extends TaskCallback {
    public final TaskCallback callback;
    public final int dialogId;

    public LoadingTaskCallback(final SharedSDKHttpRequest mSharedHttpRequest, final int loadingDialogId, final TaskCallback originCallback) {
        this.dialogId = loadingDialogId;
        this.callback = originCallback;
    }

    @Override
    public void onSuccess(Object object) {
        // A success value that is not an HttpResponseData throws ClassCastException here, before
        // the dialog is hidden.
        HttpGameClient.HttpResponseData responseData = (HttpGameClient.HttpResponseData) object;
        //关闭加载动画
        LoadingDialog.hideLoading(this.dialogId);

        callback.onSuccess(responseData);
    }

    @Override
    public void onFailed(ErrorInfo errorInfo) {
        LoadingDialog.hideLoading(this.dialogId);
        callback.onFailed(errorInfo);
    }
}
