package com.dravitia.sdk.isdkplugin.servedshop.params;

/**
 * What is bought: shown by the pay dialog and sent to the account server.
 */
public class ServedPayInfo {
    public String goodsId;
    public String name;
    /**
     * PayDialog shows these fields and sends them as the body of shop/pay.
     */
    public double price;
    public int count;
    public String currency;
}
