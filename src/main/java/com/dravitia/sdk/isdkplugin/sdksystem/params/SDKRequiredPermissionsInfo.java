package com.dravitia.sdk.isdkplugin.sdksystem.params;

import java.util.Map;

/**
 * The permissions an SDK needs, each with the reason it is asked for.
 */
public class SDKRequiredPermissionsInfo {
    protected final Map<String, String> permissions;

    /**
     * The map is kept, not copied: later changes to it show through getPermissions.
     */
    public SDKRequiredPermissionsInfo(Map<String, String> permissions) {
        this.permissions = permissions;
    }

    /**
     * permission -> reason, in the order they were added.
     */
    public Map<String, String> getPermissions() {
        return permissions;
    }
}
