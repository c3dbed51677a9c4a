/*
 * Adapts OkHttp's Callback to a TaskCallback. The whole response body is read into a String and
 * handed to onSuccess. Network errors, and any Exception while reading or inside onSuccess, become
 * onFailed with the exception message. The url and request body are kept only for log output.
 */
package app.net.callback;

import android.util.Log;

import com.dravitia.sdklibs.server.SDKHttpClient;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.TaskCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * sdk请求回调接口
 */
public class TaskHttpCallback implements Callback {

    public final TaskCallback callback;

    public final String url;

    public final String bodyString;


    public TaskHttpCallback(SDKHttpClient mClient, TaskCallback callback, String rawurl, String bodyString) {
        this.callback = callback;
        this.url = rawurl;
        this.bodyString = bodyString;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(SDKHttpClient.TAG, "onFailure: " + e.getMessage());
        if (this.callback != null) {
            this.callback.onFailed(new ErrorInfo(e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The status line is logged even when callback is null; in that case the body is never
        // read.
        Log.d(SDKHttpClient.TAG, response.protocol() + " " +
                response.code() + " " + response.message());
        if (this.callback != null) {
            try {
                String resultString = response.body().string();
                Log.d(SDKHttpClient.TAG, "rawurl:" + url);
                this.callback.onSuccess(resultString);
            } catch (Exception e) {
                System.err.println("ERROR SDKHttpClient onResponse 回调处理异常, rawurl = " + url
                        + ";bodyString = " + bodyString);
                e.printStackTrace();
                // Because onSuccess runs inside the try, an exception it throws also triggers
                // onFailed, so one response can reach the callback through both methods.
                this.callback.onFailed(new ErrorInfo(e.getMessage()));
            }
        }
    }
}
