/*
 * Holds basic game info: district id, resource version and version string, each with a getter and
 * a setter.
 */
package com.dravitia.sdklibs.game;

public class GameInfo {
    // 服务器ID
    public long districtId = -99999L;

    public long getDistrictId() {
        return districtId;
    }

    /**
     * Until a setter runs, the getters return -99999, -1 and an empty string.
     */
    public long getResVersion() {
        return resVersion;
    }

    // 资源版本
    public long resVersion = -1;

    public String getVersion() {
        return version;
    }

    // 版本号
    public String version = "";

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public void setResVersion(long resVersion) {
        this.resVersion = resVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
