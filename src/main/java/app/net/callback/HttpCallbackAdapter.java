/*
 * Bridges OkHttp's Callback to two-argument callbacks and keeps the url and method only for log
 * lines. Either callback may be null, and then that outcome is dropped.
 */
package app.net.callback;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 网络请求回调接口适配器
 */
public final class HttpCallbackAdapter implements Callback {
    public final com.dravitia.androidlibs.Callback.Two failCallback;
    public final com.dravitia.androidlibs.Callback.Two successCallback;
    public final String url;
    public final String method;


    public HttpCallbackAdapter(com.dravitia.androidlibs.Callback.Two failCallback, final String url,
                               final com.dravitia.androidlibs.Callback.Two successCallback, String method) {
        this.failCallback = failCallback;
        this.url = url;
        this.successCallback = successCallback;
        this.method = method;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // Without a failure callback the error is neither logged nor forwarded.
        if (this.failCallback != null) {
            Log.d("HttpClient", "onFailure: " + this.url);
            e.printStackTrace();
            this.failCallback.execute(call, e);
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        // An Exception thrown by the success callback is caught and printed with the method and
        // url, so it does not propagate into OkHttp. The response is not closed here, so the
        // success callback is left to consume or close it.
        try {
            if (this.successCallback != null) {
                this.successCallback.execute(call, response);
            }
        } catch (Exception e) {
            System.err.println("ERROR HttpClient onResponse 回调处理异常，method = " + method + "; url = " + url + ";");
            e.printStackTrace();
        }
    }
}
