/*
 * A custom event's key and string data for AdTrackingBase.logCustomEvent.
 */
package com.dravitia.sdk.isdkplugin.adtracking.params;

import java.util.Map;

public class LogCustomEventParams {
    public String key;
    public Map<String, String> data;
}
