/*
 * Models the decrypted app configuration as a list of per-SDK configurations plus global
 * parameters. The typed getters read "glee."-prefixed keys through PluginHelper's cached parameter
 * lookup rather than from these fields directly. Each SDKConfig names one SDK, holds that SDK's
 * own parameters, and holds a map of add-on switches that getSupports turns into an Addons object.
 */
package com.dravitia.sdklibs.utils;

import com.dravitia.androidlibs.NativeInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class AppInfo {

    public static class SDKConfig {

        public String name;

        public HashMap<String, Object> parameters;

        public HashMap<String, Boolean> disables;

        /**
         * Builds the enabled add-on set in two passes over Addons' public fields. The first pass
         * sets every field true, and the second clears each field that isAllowed rejects. An
         * access error is printed, and whatever has been set so far is returned.
         */
        public Addons getSupports() {
            Addons addons = new Addons();
            try {
                // 在配置中启用
                for (Field field : Addons.class.getFields()) {
                    field.setBoolean(addons, true);
                }

                // 去掉用户不想启用的
                for (Field field : Addons.class.getFields()) {
                    if (!isAllowed(field.getName())) {
                        field.setBoolean(addons, false);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return addons;
        }

        /**
         * Names match case-insensitively, so a key "Push" in disables applies to a field "push".
         * An add-on is refused only when a matching key maps to true. A null map allows
         * everything.
         */
        public boolean isAllowed(String addon) {
            if (disables == null) return true;

            for (String item : disables.keySet()) {
                if (item.toLowerCase().equals(addon.toLowerCase())) {
                    if (disables.get(item)) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    public ArrayList<SDKConfig> sdkConfigs;

    public HashMap<String, Object> parameters;

    /**
     * The configured URL comes back with a trailing slash added if it lacks one.
     */
    public String getLogUrl() {
        return PluginHelper.normalizeUrl(PluginHelper.getStringParameter("glee.logUrl"));
    }

    public String getAppId() {
        return PluginHelper.getStringParameter("glee.appid");
    }

    public String getArea() {
        return PluginHelper.getStringParameter("glee.area", "");
    }

    public String getChannel() {
        return PluginHelper.getStringParameter("glee.channel");
    }

    /**
     * Returns the first entry in list order, or null when the list is empty.
     */
    public SDKConfig getDefaultSDKConfig() {
        if (sdkConfigs.size() > 0) {
            return sdkConfigs.get(0);
        }
        return null;
    }

    public boolean getLogTest() {
        return NativeInfo.getInstance().isDebugBuild();
    }

    public String getAccountServerUrl() {
        return PluginHelper.normalizeUrl(PluginHelper.getStringParameter("glee.accountServerUrl"));
    }

    public String getPackageTag() {
        return PluginHelper.getStringParameter("glee.packageTag");
    }

    /**
     * Names must match exactly, including case. The first matching entry wins, and null means no
     * SDK has that name.
     */
    public SDKConfig getSDKConfig(String sdkName) {
        for (SDKConfig config : sdkConfigs) {
            if (config.name.equals(sdkName)) {
                return config;
            }
        }

        return null;
    }
}
