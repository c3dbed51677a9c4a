package com.dravitia.sdklibs.utils;

import java.util.HashMap;

/**
 * A plugin's package description, as its SDKSystem writes it in JSON.
 */
public class PackageInfo {
    /**
     * registers and parameters map names to untyped JSON values.
     */
    public String name;
    public String version;
    public HashMap<String, Object> registers;
    public HashMap<String, Object> parameters;
}
