/*
 * Plain request data with public fields and getters only.
 */
package com.dravitia.sdklibs.server;

public class CommonRequestData {
    public int index;
    public int version;
    public int retry;
    public String appId; // 大区id
    public String role; // 角色id
    public String timestamp;
    public String name;
    public String data;

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getRetry() {
        return retry;
    }

    public String getRole() {
        return role;
    }

    /**
     * getT and getV expose timestamp and version under short names. There are no setters, so the
     * fields are written directly.
     */
    public String getT() {
        return timestamp;
    }

    public int getV() {
        return version;
    }
}
