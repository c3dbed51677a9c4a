/*
 * Shows the goods, count and price on the main activity with pay and cancel buttons. Cancel hands
 * the ServedPayInfo back through onCancel and sends nothing. Pay posts the ServedPayInfo to
 * "shop/pay" through SharedSDKHttpRequest and maps the reply onto the callback: success only when
 * the reply succeeded and the order's state is ok, and otherwise a PayErrorInfo. Either button
 * closes the dialog first, so it is gone while the request is out and is not shown again after a
 * failure.
 */
package com.dravitia.sdk.plugins.gleeui.view;

import android.app.AlertDialog;

import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayInfo;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayResult;
import com.dravitia.sdk.isdkplugin.shop.params.PayErrorInfo;
import com.dravitia.sdklibs.server.HttpGameClient;
import com.dravitia.sdklibs.server.SharedSDKHttpRequest;
import com.dravitia.sdklibs.server.protols.OrderState;
import com.dravitia.sdklibs.tasks.ErrorInfo;
import com.dravitia.sdklibs.tasks.FTaskCallback;
import com.dravitia.sdklibs.tasks.TaskCallback;
import com.dravitia.sdklibs.utils.PluginHelper;

/**
 * Shows what is bought; pay sends it to the account server on the session client, which answers
 * with the order and its state. Only an order in state ok is a success.
 */
public class PayDialog {

    /**
     * A named subclass, so that PayResponseData.class keeps the ServedPayResult type argument for
     * parsing the reply.
     */
    public static class PayResponseData extends HttpGameClient.HttpResponseData<ServedPayResult> {
    }

    protected final ServedPayInfo info;
    protected final FTaskCallback<ServedPayResult, PayErrorInfo> callback;

    public PayDialog(ServedPayInfo info, FTaskCallback<ServedPayResult, PayErrorInfo> callback) {
        this.info = info;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(PluginHelper.getMainActivity())
                .setTitle("支付")
                .setMessage("商品：" + info.name + "\n数量：" + info.count + "\n价格：" + info.price + " " + info.currency)
                .setCancelable(false)
                .setPositiveButton("支付", (dialog, which) -> pay())
                .setNegativeButton("取消", (dialog, which) -> callback.onCancel(info))
                .show();
    }

    protected void pay() {
        SharedSDKHttpRequest.getInstance().tryRequest("shop/pay", info, new TaskCallback<PayResponseData>() {
            @Override
            public void onSuccess(PayResponseData data) {
                if (!data.isSucceed()) {
                    // The server refused the pay: its message, with the reason "refused".
                    callback.onFailed(new PayErrorInfo(data.getMessage(), "refused"));
                } else if (data.getData().state != OrderState.ok) {
                    // The pay was accepted but not finished. The reason is the state as text, so a
                    // null state gives "null".
                    callback.onFailed(new PayErrorInfo("支付未完成", String.valueOf(data.getData().state)));
                } else {
                    callback.onSuccess(data.getData());
                }
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                // The request itself failed, and its message and reason pass through unchanged.
                callback.onFailed(new PayErrorInfo(errorInfo.message, errorInfo.reason));
            }
        }, PayResponseData.class);
    }
}
