/*
 * Gathers a snapshot of device, app, install and locale details into a fastjson object, for
 * PluginHelper.getSystemInfo to serialise. Most values come from the NativeInfo singleton.
 * Channel, package tag and area come from the decrypted app configuration, so that configuration
 * must be loadable for the method to succeed.
 */
package com.dravitia.sdklibs.utils;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.androidlibs.NativeInfo;

public class LogUtils {
    public static JSONObject getSystemInfo() {
        NativeInfo instance = NativeInfo.getInstance();
        JSONObject systemInfo = new JSONObject();
        systemInfo.put("brand", instance.getBrand());
        systemInfo.put("deviceId", instance.getDeviceId());
        systemInfo.put("gameDeviceId", instance.getGameDeviceId());
        systemInfo.put("model", instance.getModel());
        systemInfo.put("versionName", instance.getVersionName());
        systemInfo.put("versionCode", instance.getVersionCode());
        systemInfo.put("channel", PluginHelper.getAppInfo().getChannel());
        systemInfo.put("country", instance.getCountry());
        // "t" is the capture time in epoch milliseconds, so two calls never produce identical
        // output.
        systemInfo.put("t", System.currentTimeMillis());
        systemInfo.put("installTime", instance.getInstallTime());
        systemInfo.put("imei", instance.getIMEI());
        systemInfo.put("platform", instance.getSystemPlatform());
        systemInfo.put("packageName", instance.getPackageName());
        systemInfo.put("packageTag", PluginHelper.getAppInfo().getPackageTag());
        systemInfo.put("androidId", instance.getAndroidId());
        systemInfo.put("mac", instance.getMacAddress());
        systemInfo.put("userAgent", instance.getUserAgent());
        systemInfo.put("systemVersion", instance.getSystemVersion());
        // Platform and version are joined with no separator: a platform of "Android" and a version
        // of "13" give "Android13".
        systemInfo.put("system", instance.getSystemPlatform() + instance.getSystemVersion());
        systemInfo.put("language", instance.getCurrentLanguage());
        systemInfo.put("udid", instance.getUDID());
        systemInfo.put("oaid", instance.getOAIDValue());
        // getArea falls back to "", so an unset area leaves out the "area" key instead of sending
        // an empty value.
        String area = PluginHelper.getAppInfo().getArea();
        if (!area.isEmpty()) {
            systemInfo.put("area", area);
        }

        return systemInfo;
    }
}
