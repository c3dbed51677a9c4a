package com.dravitia.sdk.plugins.gleeui.addons;

import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;
import com.dravitia.sdk.isdkplugin.servedshop.ServedShopBase;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayInfo;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayResult;
import com.dravitia.sdk.isdkplugin.shop.params.PayErrorInfo;
import com.dravitia.sdk.plugins.gleeui.view.PayDialog;
import com.dravitia.sdklibs.tasks.FTaskCallback;

public class MyServedShop extends ServedShopBase {

    protected ChannelPlugin plugin;

    @Override
    public void init(ChannelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * 支付
     * <p/>
     * 支付完成逻辑：必须 FTaskCallback.onSuccess 或者 FTaskCallback.onFailed 方法把支付结果回调给SDK
     *
     * @param info     支付所需信息
     * @param callback 支付完成回调
     */
    @Override
    public void pay(ServedPayInfo info, FTaskCallback<ServedPayResult, PayErrorInfo> callback) {
        // The dialog takes the callback and is responsible for calling onSuccess or onFailed once
        // payment finishes; this method returns right after showing it, before any result is
        // known.
        PayDialog payDialog = new PayDialog(info, callback);
        payDialog.show();
    }
}
