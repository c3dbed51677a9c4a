/*
 * A pay failure that carries a message and a reason, as ErrorInfo does.
 */
package com.dravitia.sdk.isdkplugin.shop.params;

import com.dravitia.sdklibs.tasks.ErrorInfo;

public class PayErrorInfo extends ErrorInfo {

    public PayErrorInfo(String message, String reason) {
        super(message, reason);
    }
}
