/*
 * The base that a channel plugin's addons.MyAdTracking extends. ChannelPlugin.initAddons creates
 * it reflectively and calls init with the plugin before any event is logged. Each log call reports
 * its outcome through a TaskCallback of LogEventResult.
 */
package com.dravitia.sdk.isdkplugin.adtracking;

import com.dravitia.sdk.isdkplugin.adtracking.params.LogCustomEventParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogEventResult;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogLoginParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogPurchasedParams;
import com.dravitia.sdk.isdkplugin.adtracking.params.LogRegisterParams;
import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;
import com.dravitia.sdklibs.tasks.TaskCallback;

/**
 * The ad-tracking addon of a channel plugin.
 */
public abstract class AdTrackingBase {

    public abstract void init(ChannelPlugin plugin);

    /**
     * A fixed name that subclasses may override.
     */
    public String getName() {
        return "AdTracking";
    }

    public abstract void logCustomEvent(LogCustomEventParams params, TaskCallback<LogEventResult> callback);

    public abstract void onLogin(LogLoginParams params, TaskCallback<LogEventResult> callback);

    public abstract void onRegister(LogRegisterParams params, TaskCallback<LogEventResult> callback);

    public abstract void onPurchased(LogPurchasedParams params, TaskCallback<LogEventResult> callback);
}
