/*
 * Passes host lifecycle callbacks to the MyAdTracking addon and loads MySDKConfig when addons are
 * initialised. Each lifecycle override calls the base class and forwards to the tracker only when
 * adTracking is set. Create, resume and app-created events are forwarded after the base call.
 * Pause and destroy are forwarded before it.
 */
package com.dravitia.sdk.plugins.juliang;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;
import com.dravitia.sdk.plugins.juliang.addons.MyAdTracking;
import com.dravitia.sdk.plugins.juliang.addons.MySDKConfig;

//==========================================================================
//渠道插件接口
//==========================================================================

/**
 * 渠道SDK插件接口实现类
 */
public class MyChannelPlugin extends ChannelPlugin {
    /**
     * SDK名称
     */
    @Override
    public String getSDKName() {
        // The SDK name is whatever name the SDK system's package info carries.
        return getSDKSystem().getPackageInfo().name;
    }

    @Override
    public void initAddons() {
        super.initAddons();
        // The config is filled after the base addons are set up. The tracker reads rangerAppid,
        // appName and isDebug from it in logOnAppCreated, so this init must have run before that
        // call.
        MySDKConfig.inst.init();
    }

    protected MyAdTracking getMyAdTracking() {
        // This throws ClassCastException if adTracking holds another AdTrackingBase type. It
        // yields null when no tracker is set, which every caller below checks.
        return (MyAdTracking) adTracking;
    }

    //==========================================================================
    //渠道插件接口: AdTracking 实现
    //==========================================================================


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        if (getMyAdTracking() != null) {
            getMyAdTracking().logOnCreate(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (getMyAdTracking() != null) {
            getMyAdTracking().logOnResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (getMyAdTracking() != null) {
            getMyAdTracking().logOnPause(activity);
        }
        super.onActivityPaused(activity);
    }

    @Override
    public void onApplicationCreated(Application application, Bundle savedInstanceState) {
        super.onApplicationCreated(application, savedInstanceState);
        System.out.println("[logtyper][juliang](before) onInit");
        if (getMyAdTracking() != null) {
            getMyAdTracking().logOnAppCreated(application);
        }
        System.out.println("[logtyper][juliang](after) onInit");
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        // This runs for every destroyed activity, not only the last one.
        if (getMyAdTracking() != null) {
            getMyAdTracking().logOnQuit();
        }
        super.onActivityDestroyed(activity);
    }
}
