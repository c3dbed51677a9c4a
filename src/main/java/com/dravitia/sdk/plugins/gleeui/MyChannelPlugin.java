package com.dravitia.sdk.plugins.gleeui;

import com.dravitia.sdk.isdkplugin.channelplugin.ChannelPlugin;

/**
 * 渠道SDK插件接口实现类: its addon is addons.MyServedShop
 */
public class MyChannelPlugin extends ChannelPlugin {
    /**
     * SDK名称
     */
    @Override
    public String getSDKName() {
        // A fixed name; it does not read the SDKSystem addon.
        return "gleeui";
    }
}
