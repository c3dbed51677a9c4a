package com.bytedance.applog;

/**
 * Stand-in for the game events of ByteDance's AppLog ad-tracking service (not served here): each
 * call is reported through the AppLog stand-in's log line.
 */
public class GameReportHelper {

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.log("onEventLogin method=" + method + " success=" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("onEventRegister method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.log("onEventPurchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " number=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
