/*
 * Supplies the plugin's package info and its declared permissions to the SDK system. Package info
 * is parsed once from a fixed JSON string and then cached. The permission list tags each entry
 * with the plugin's SDK name, so init must have stored the plugin first.
 */
package com.dravitia.sdk.plugins.juliang.addons;

import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;
import com.dravitia.sdk.isdkplugin.sdksystem.SDKSystemBase;
import com.dravitia.sdk.isdkplugin.sdksystem.params.MultableSDKRequiredPermissionsInfo;
import com.dravitia.sdk.isdkplugin.sdksystem.params.SDKRequiredPermissionsInfo;
import com.dravitia.sdklibs.utils.PackageInfo;
import com.dravitia.sdklibs.utils.PluginHelper;

/**
 * sdk系统SDK插件接口实现类
 */
public class MySDKSystem extends SDKSystemBase {
    protected static String TAG = "MySDKSystem";
    protected ChannelPlugin _plugin;

    @Override
    public void init(ChannelPlugin plugin){
        _plugin = plugin;
    }

    PackageInfo info = null;
    @Override
    public PackageInfo getPackageInfo() {
        // The object is built lazily and cached, so later calls return it without parsing again.
        if(info == null){
            info = PluginHelper.toJavaObject("{\"name\":\"juliang\",\"version\":\"1.0.0\",\"registers\":{},\"parameters\":{}}",PackageInfo.class);

        }
        return info;
    }

    @Override
    public SDKRequiredPermissionsInfo getRequiredPermissionsInfo() {
        MultableSDKRequiredPermissionsInfo ret = new MultableSDKRequiredPermissionsInfo();
        // Both location permissions are attributed to the AdTracking module under the current SDK
        // name.
        ret.add("android.permission.ACCESS_COARSE_LOCATION",_plugin.getSDKName()+"::AdTracking");
        ret.add("android.permission.ACCESS_FINE_LOCATION",_plugin.getSDKName()+"::AdTracking");
        return ret.toConst();
    }

}
