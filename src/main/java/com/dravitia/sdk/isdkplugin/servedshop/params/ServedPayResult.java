package com.dravitia.sdk.isdkplugin.servedshop.params;

import com.dravitia.sdklibs.server.protols.OrderState;

/**
 * The account server's answer to a pay: the order and its state.
 */
public class ServedPayResult {
    public String orderId;
    /**
     * PayDialog reports success only when state is OrderState.ok; any other state is a failure.
     */
    public OrderState state;
}
