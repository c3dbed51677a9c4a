/*
 * Holds the plugin settings in one shared instance, which init fills from the plugin parameters.
 */
package com.dravitia.sdk.plugins.juliang.addons;

import com.dravitia.sdklibs.utils.PluginHelper;

//==========================================================================
//sdk系统/配置模块
//==========================================================================

/**
 * sdk配置项
 */
public class MySDKConfig {
    public static MySDKConfig inst = new MySDKConfig();
    /**
     * The empty and false defaults stay in place until init runs. A missing boolean parameter
     * falls back to false.
     */
    public String rangerAppid = "";
    public String appName = "";
    public boolean isDebug = false;
    public boolean isTest = false;
    public void init()
    {
        this.rangerAppid = PluginHelper.getStringParameter("juliang.rangerAppid");
        this.appName = PluginHelper.getStringParameter("juliang.appname");
        this.isTest = PluginHelper.getBooleanParameter("juliang.test",false);
        this.isDebug = PluginHelper.getBooleanParameter("juliang.debug",false);
    }
}
