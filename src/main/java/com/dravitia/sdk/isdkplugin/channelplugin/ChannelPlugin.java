package com.dravitia.sdk.isdkplugin.channelplugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dravitia.sdk.isdkplugin.adtracking.AdTrackingBase;
import com.dravitia.sdk.isdkplugin.sdksystem.SDKSystemBase;
import com.dravitia.sdk.isdkplugin.servedshop.ServedShopBase;

/**
 * A channel plugin that the SDK's host loads. Its addons are the classes
 * &lt;plugin package&gt;.addons.My&lt;Addon&gt; that exist; the host reaches them through these fields.
 */
public abstract class ChannelPlugin {

    /**
     * Each field stays null until initAddons runs, and after that when the package has no such
     * addon class.
     */
    public SDKSystemBase sdkSystem;
    public AdTrackingBase adTracking;
    public ServedShopBase servedShop;

    public abstract String getSDKName();

    public SDKSystemBase getSDKSystem() {
        return sdkSystem;
    }

    /**
     * SDKSystem comes first, since getSDKName may read it while the other addons are initialized.
     */
    public void initAddons() {
        // Class names follow the plugin's package: for com.dravitia.sdk.plugins.gleeui this loads
        // com.dravitia.sdk.plugins.gleeui.addons.MySDKSystem.
        sdkSystem = newAddon("SDKSystem");
        if (sdkSystem != null) {
            sdkSystem.init(this);
        }
        adTracking = newAddon("AdTracking");
        if (adTracking != null) {
            adTracking.init(this);
        }
        servedShop = newAddon("ServedShop");
        if (servedShop != null) {
            servedShop.init(this);
        }
    }

    /**
     * Null when the plugin has no such addon.
     */
    @SuppressWarnings("unchecked")
    private <T> T newAddon(String addonName) {
        try {
            // The class needs a no-argument constructor. Any reflection failure other than a
            // missing class is rethrown unchecked and stops initAddons.
            return (T) Class.forName(getClass().getPackage().getName() + ".addons.My" + addonName)
                    .getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The lifecycle hooks do nothing unless a plugin overrides them.
     */
    public void onApplicationCreated(Application application, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
