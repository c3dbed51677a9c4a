package com.dravitia.sdklibs.utils;

/**
 * Which of a plugin's addons are turned on.
 */
public class Addons {
    /**
     * One flag per addon field of ChannelPlugin, with the same names.
     */
    public boolean sdkSystem;
    public boolean adTracking;
    public boolean servedShop;
}
