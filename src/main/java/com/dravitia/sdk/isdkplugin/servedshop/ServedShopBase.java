package com.dravitia.sdk.isdkplugin.servedshop;

import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayInfo;
import com.dravitia.sdk.isdkplugin.servedshop.params.ServedPayResult;
import com.dravitia.sdk.isdkplugin.shop.params.PayErrorInfo;
import com.dravitia.sdklibs.tasks.FTaskCallback;

/**
 * The shop addon of a channel plugin whose orders the account server serves.
 */
public abstract class ServedShopBase {

    public abstract void init(ChannelPlugin plugin);

    /**
     * The callback gets PayErrorInfo on failure and may also receive onCancel.
     */
    public abstract void pay(ServedPayInfo info, FTaskCallback<ServedPayResult, PayErrorInfo> callback);
}
