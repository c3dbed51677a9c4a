/*
 * A purchase reported through AdTrackingBase.onPurchased; succeed flags its outcome, price is a
 * double.
 */
package com.dravitia.sdk.isdkplugin.adtracking.params;

public class LogPurchasedParams {
    public String payWay;
    public String name;
    public String goodsId;
    public int count;
    public String currency;
    public boolean succeed;
    public double price;
}
