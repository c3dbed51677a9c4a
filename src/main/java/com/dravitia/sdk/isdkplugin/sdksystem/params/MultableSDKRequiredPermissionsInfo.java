/*
 * A mutable builder of permissions whose add puts into an insertion-ordered map. Adding the same
 * permission again replaces its reason but keeps its first place. toConst copies the map into an
 * unmodifiable one, so later adds do not reach it.
 */
package com.dravitia.sdk.isdkplugin.sdksystem.params;

import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Collects permissions; toConst gives a copy that can no longer change.
 */
public class MultableSDKRequiredPermissionsInfo extends SDKRequiredPermissionsInfo {

    public MultableSDKRequiredPermissionsInfo() {
        super(new LinkedHashMap<>());
    }

    public void add(String permission, String reason) {
        permissions.put(permission, reason);
    }

    public SDKRequiredPermissionsInfo toConst() {
        return new SDKRequiredPermissionsInfo(Collections.unmodifiableMap(new LinkedHashMap<>(permissions)));
    }
}
