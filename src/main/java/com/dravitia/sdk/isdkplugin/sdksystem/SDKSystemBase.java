package com.dravitia.sdk.isdkplugin.sdksystem;

import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;
import com.dravitia.sdk.isdkplugin.sdksystem.params.SDKRequiredPermissionsInfo;
import com.dravitia.sdklibs.utils.PackageInfo;

/**
 * The SDK-system addon of a channel plugin: what the plugin is and the permissions it needs.
 */
public abstract class SDKSystemBase {

    /**
     * Of a plugin's addons, this one is made and initialized first.
     */
    public abstract void init(ChannelPlugin plugin);

    public abstract PackageInfo getPackageInfo();

    public abstract SDKRequiredPermissionsInfo getRequiredPermissionsInfo();
}
